/*
 * Builds, entirely in code, a fixed-height footer row that is sized to sit in a list: a 40dp
 * background band, a 45dp horizontal row and a one-pixel grey rule stacked in one RelativeLayout.
 * The row is split into two equal halves: the left holds a payment-card spinner followed by an
 * add-card view drawn from an embedded nine-patch, and the right holds an image pinned to its
 * bottom-right corner. Every margin, padding and add-card size is worked out from the caller's
 * margin value in whole eighths. Only the context-and-margin constructor builds any children.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class PaymentFooterView extends RelativeLayout {
    /**
     * Public so that code outside this class can find the add-card view with findViewById or
     * recognise it as a click source. It must not clash with any other id in the same view
     * hierarchy.
     */
    public static final int FOOTER_VIEW_ID = 232124;

    /**
     * Lint is suppressed because the two-argument Spinner constructor exists only from API 11 and
     * Spinner gravity only from API 16; both uses are guarded by SDK_INT checks below.
     */
    @SuppressLint("NewApi")
    public PaymentFooterView(Context context, int margin) {
        super(context);
        // AbsListView.LayoutParams let this view be placed straight into a list as a row or
        // footer. The width fills the list and the height wraps the children.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        // MODE_DROPDOWN makes the spinner show its choices in a popup anchored to the spinner
        // rather than in a dialog.
        Spinner spPaymentCards = (Build.VERSION.SDK_INT >= 11) ? new Spinner(context, Spinner.MODE_DROPDOWN)
                : new Spinner(context);

        // Nesting: llRootView holds llSpinner (spinner plus add-card) on the left and rlArrow (the
        // image) on the right.
        LinearLayout llRootView = new LinearLayout(context);
        RelativeLayout rlArrow = new RelativeLayout(context);
        LinearLayout llSpinner = new LinearLayout(context);
        llSpinner.setOrientation(LinearLayout.HORIZONTAL);
        llSpinner.setGravity(Gravity.CENTER_VERTICAL);
        View btnAddCard = new View(context);
        llRootView.setOrientation(LinearLayout.HORIZONTAL);
        ImageView ivArrow = new ImageView(context);

        // Gives the spinner a fixed id that other code can use to look it up, but unlike the
        // add-card id it has no public constant.
        spPaymentCards.setId(209);
        btnAddCard.setId(FOOTER_VIEW_ID);

        String arrowImage = "iVBORw0KGgoAAAANSUhEUgAAALoAAAA6CAYAAAAHvkMpAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAIGNIUk0AAHolAACAgwAA+f8AAIDpAAB1MAAA6mAAADqYAAAXb5JfxUYAABOySURBVHja7F15lBzFef/V9Bw7M7uj3Z2V9tKuJCRAN8JCIC2XCQ7HE0jhReHOw8+xeTg+IAnIxpJjKRGY+zCxZEHeg/iRGBOc2DEWGIOIUZAlEAIkoSdY7Uqra2elnZ2dnXumuyt/zOx0T1/VPZeuqffm9exOdXX96vvqq+/76vuqCaUUWoUQgqqVnwdmIxZ7GAQ9AJoBcKColVopudB7ziEAYD+pvXihfy54vIZY9HyAACIdn2UApdnrWUENKmGu4a8IfttJA/f8wR+Cp7sAmmXycYBE9r1yIyu7UsX/iiTU+FX+3WwhNfyVxn9yJPqGAy9DFO8oekaXLAGI4qr8brFoEccKoWr4K46/+oz+swObQcWrCgSI1YGyWr/SA1kq49XwVxZ/1VWX5/vXZZnc4lKnqi+7ai29yvrygddcGhVLOSHSVX6vXn+VSy+rfg1/9fCPd7FqXpcXDzQiJQ6DgitVIjhswH9f24ZIRkRvOIP94Qw+Hk7js5E0xGoYP6r7c+NM5GoANa8OVNsYPYvwV9/rkhRfAqWcJhCWyqgYiO/ObcTSKR7VI0ZTArYGknhvMIlfH4jh83BGe+CVUq1kwmn9TswT0iJ+1f1W+3/W4a+WRKfUjg19cRDiKHVGT6yzofe2LkxwcczH7g6m8Vp/FC9/EUF/RDBon8pGpwiJpLxf1Vy5dVyL/WW2f+biH5fo1dHRNx74EQhxFO1+kt2z7uJmU0wOAPP8Tqxd1Ize27vxm2tbcfVkt7b0YHnblDqi8gMiXTGuBxPzOqtV9x2F7GqivwTS9WzDX2Vj9JuGxo3KWJIZRDIk3fV2/M3MBuubBYRg2TQv3r6xA5+smIylXW6JOGYGXs4cZNzoMjK+FMYSy7gzib94v7MCgJw5zwr81WD05/uuAaV+aRYWIWFymO+bPwGcrTSV6oIWF15f2o4/LmvH4laXScIpJJaSUZSEopCuBdKnNPz5+vI2tD6q9ql0lX83zbinMf6qMbpIH5OkgWJZMy1hCHwOgq/P8pWtW1d0uLH1pk5suHwiGhxyPc+Mu45BKJYELAJ/QYNK1UAl0ZQSHNJV/l3inDMYfzUY/dXjrRAxXzWjWRJINTAUd8+ZgAZnebtLCME9c3z47JZuXN/llkkQmVQq6Mv42BHpqkUopQ5ZBvwFS7lcPdC6XynxVBJXIbGV/T2T8FeF0YejPwFA2DNcMSM1NhSK0c3Nlq56OzYtbcdji5vBER0jX76UWl2Ky4Df2HhTPoChCyhVFzAcLKc9/oqrLuJyUwOlkiiFOtm8JidmNjkrrmU9cGET3r6xA5PqbNaWatZAl4ifpVkwd0JVOrPiU6rX5lTGX3FGX9+3EgQuEPlMNjmjFeXm6d6q7Wt9udONHSsmZydW0QOtXIpLw8/2gig+StVFKRFZElapqpzO+CvO6IT+na4EUc5oJSEUEuDmGfWoZumqt2PL8g5c1OLSJqzSvcVijBLxMyWc8qOsz/JqsCTs6Yy/ooz+rf09AGkzr7MpPrI6505w4LxGJ6pdWtwc3lnWgcn1nPaWNCwsvSXgN0V4liohNyDN6ORMlf90wp8tlYl14fG0ynigOh3XG+gckEvb63AyyvE4j7s2H8eRqKCWEModaCPjrUT8ms9jtq9lwNHi2z8D8Jef0V880IiEsKgwiKj4gepp1Wf0aEZEIC5gMM5jMCZgLCOijiNwcwQeB4Gbs8HrIJjuc6C5jjMN4d2jcdz+h+MIJPhcP3KdpXp4FLEaqiCqEhmFdT+zfWUsigKPiukY9U87/JVg9Iz4VNalSAyysxQ9UUWjST9f2pZl9INjGfxfIIktgwlsDaRwcCyNKG++/bY6G+b4XZjT5MTsJgeu6HBjloYn563DcSx/M4AkbxAdpyK8zLMBhS+6RPySZFIwEpVRViXhqNRH3fYN+qfCc5rjRyWiFzfsj4PCbe0m7SlKQPBX0714P5DE0ZhgrFNakRi5CtN9HJZN9eLGqfW4vL0OfzyWwI2bAkgItMT2rZYSoweLxG/6eacxfvrN6aT8jL5h/z2g2FDywFhdGlkDZWJpb3RySAlijsm1B9rnIHj/pk7UO7I2/M7hFP7y9wHm855a4sdN06y5SBMCxd5QGt/fFsT+cCaP/+uzfFj1pSZLbaVFioEIj3U7Q3hvMFmAf/lUD741dwKmNNjhNBlHRAEMxgW8dTiGRz8eRVIAfA7g05u7S2L3vaE0lm4K6NL/yjYXXvqz1nz9Z3eH8cyusCH9xxm9vKoLxYOmlhoWI1tcGj12G2Y1OdHl5dDd4EBXvR3+OhscNpL7ACmBIpgUMJISMZwQ0D+WwWehDAYiPCgIRtOirsU+3t8HFzZhrt+V//dUnwM3TPHi9YE4VIkGMvwT3Rym+hyWh3NWkxMX+F2Y+cohCGIWs89pK6qt8xqdWNxahzmvHMLhWDY2f06TE/91XRtsRQi1aT4HetrqABCs3RGCjRTXL3nJ0oCiy2PH4RhfQH9Cgcd7WgqesXZRM/79iwhOJEUD1065dfSNBxdA5LtVsRJmGBkMaa+aOMCX2924/dx6XDypDnObnUVHNcYyIm79QwCvDyT0VwRKMdlrx73zJqjuf3yJH28eioOnigweirKkgs2Y4MD0Bju+CPOSC6/I0uC0oaetDr/siwEg+PMuT1FMLi/XdrmxdkeonHoM7l/QiL/fOgxBpqPfOqMBiyYVOiZ8ThvWLGrGt7YMM1WI8jG6IDyrb9XLo+XM6mTGWeCrFzbh6smekrvdP5bBG4fiTF3qoUv8cNuzKstPd4dxx3n1aHRxmNnkxN2zG7D+s4ixVyNXBiIZPL93TPdJXrsNy6d5MafZWcCgmna/QLFmx4huW04bwVWdblzR4Va0lR3rNo/kiQomBTz16aipMbumy4Mrc222euwAKBI8sGp7ULP+vGYnbj1XilV6+KMRxHj1xBiKC5orqssGPHxJs3T/zhB+kFPf7p7tw3O7w9gXzhjOtfIw+kbqgdB3mTWlnPWb/kSwg2Jxa3n86/dvDUJQMWTh8xf4XbjzvPq8f/3B7cMYjPNYd4kfALBmkR8vfxHBWIaN/3CUx8M7Q4ZGyeajcby9rDP/q03HZkiLVKOtwvZ+sjuM4NemSW0R6XdOJs1DKREP7xw1Nf71DpJndC7XXkqkuvffPL2+gNGf2TUqUzeMjM/s/d+e15hXWTYNxLBqexCXtdXhig437DaCJ3r8uGHToGF75WF02v8oQG3q2VhkziFjIlzQUgevo/RN3T3BFN46kmDWe7zHn1/i1+wYQSRD8eyuUdw7vxET3RwmujmsWtiM720b0cSvtveNJ1Y4LVpAQQwnlrW2WELJijfBiP4El7e7cd/8CTiRUHvT/HUcxp0kTS4bVi3MSm+R0twYE6z+YATv/UVWGCyd4sXVnR68czReYYlO6V3GybFmvEXUtD/rsjZXWbr93J6cxW6QzHtdlxtfyalIn4fSeGHvGACCKE/xyM4Qnry0BQBw7/xGrN8TxkCU13QTs1cz6X9LVKuV0QpJDcerp63O5MSgFpOnjTaY2O5Nj53gpX1j+O1A3HCirF7YjKZcjvDPP49gz0gKALBlMIG3DsdxTVeWNk/0+LHwPxO5404qoaNv7L0dAhoK3Wu570Q2MKSErHIFIS9tt+amF0SKz0JpbB9KYceJFPrCafSP8RiIZPQFEMkGAj22xJ//V4fXjr47puT/dsgMYBdH8MhiP257+7gGfqksmlSHgTun6Pa13mFT7eKmBGhKCo+dGLbl5AjaPHZF2yZyQ2FFKGm5c/Xxqwec6NJ/WgOHb8+VHAA3TPEW4JXbLgtaXLjr/Aa8+HmkQhJdJGsrs/QVej3kXptZjWw31oGxDH7VH8PvBmLYcTyZ20U1u+Jkf/jqzHrMk7kTG5w2wyynW2bU45ldYWw/ntSt4+IIuhsclibp4WhG5XUa3+uw0lZ2XNI5rJSxoYTiN3As8QPVpf+PF7fAKcuEaXFzAPRDOdZd0oxX+yKI8eXW0f/tyLmIJ2eUPzhBcS1I8AU667W7fSzG46V9EfyqL4qdwbTmgTYNDoLru704EuWxdSilI8EoPHYb/vliSZpvGoghltE+IGfRRBem+hwghODJHj8u+/WxggqUFu96u/f9YYTG9ewS+eyFvWFsGUwq0tOgIV2Vqog6vru0iaGU6Gr6XzzJlc9DSPBibq9Cuyyb6oWLI+jw2nH/gias/XBEscFYKqPHU88Vug2NdDaZBBn/TvR+h+5JUR47yets42XniSSe/nQUv9wfRUZU39/pzW71L5/qxVWdHjg5gmt+e9RwhfmHCyagw5sdnm2BJJYaWPXXdbnxxg0debVqxTkevNYfz7dPZOOzdySNlX8aZg5tgqfoDWeyGyc6jJPkRaz4fYDZVlqkOBzlsW80Y7DCUn1ngEq1I5aMa/Uwj9OaymykQvo/saQlvzv/L7vDWLktqDsRn+lpwb0XNAIAHljQiBf2hnEsJhR0q3hGf5U6caLvak1mUR43oDVQxECnUy0A0mB0eqUubwsk8eD2IP73WAIFu665tq5sd2PlhY24vtujCmnYM5LW5fNWD4eVF0rb7Ks+CCqN7wIJ9+ahOLYOJtCTsx0eXdKC/zkwgHQejvSgkZSA3x1KGK9oBvgL1BoKRVusFVPftnXZCBaM++4ZArnVzRUMhUrS69FfXkGeXK2g//IpXlyec1+GUwIe+TikwF/YwR9/HMI3Zvvgcdjgddiw7hI/vvbu8TKpLsG+fwKhdlOGDYtwTIkul852HIpk8P1tQbzSG5UWlNzA2gDcNM2DlRc24WIdX3tGoBiMC7pehTWLmvPxLO8ciWPz0QTTe7b6gxFsXp51d53jc+A78xvxpO4GTPH4NTxeasZSqhoqxss+YCQluR67Ghz4+BbrsSqhlKjdN2LkZNKX6HYCPCpzADz+yWi2n0Rf0AwlBDy3O4zv5TaR7jq/Ac/uGsWnw2nZXkTx5W5D28Io9Urpc2MmcUv/3BfK4PxfHMIv9seyG4+k0Euy77ZuvHZduy6TA0CUFwsHWtbhmY2OgvNjfrAtaGp/691jCbx7RNIjVy9sQrPLps+lReI35bI2UoGpxGifBFMlm5WfBFMm6G/Sw0OAb8zx4fxc+PRQnMczu0ZhJmPq8U9CGMvZMjZC8GRPSxlS6X42cCNE2mR1YAtmMKj5N4vIMkYCcT4bK66R09jq4XCuibS7WIbqpmo9utgPe85t+JsDUXxwIsVODs619cMPpe34RheHH13ULMOtfF5x+E05tEymnr1xKI6f7h6FIBZnLP8pkMCaD0dM0N/AOynra4ODYM1F0lb/uo9C2VABE2cvBpNiblJky9WTPVjaLYWIFBemu753D4A5plOhSnObm65/0SQXPlzRZfiogUgGf/32ELYEkprPmyGLjjue4DGWoezny8o5Pnt2F5UCPCgORni0ujk05FShhCCqY+st4G902tDi4nLvNqPoH+NLHm8HB7S57XBx5hoQKcVQQpC8UAz619sL/fkHIhl8ZbIHThuyG0a5uh6OoMNjz99/MJoBT83T38UBXfUS/cYyIoa+Oq3IMN2Xg50IB2dLJydB+5hfUgIjW50IuWd3eIzT5f7jiwj+dssJaVtcI0x4fzgNZjy7QYZMf0Sd9jQUFzBEhLLgH02J2XBW1VmEFlLZFNeMQHNhsWbj+eUnZ7HpH81Q7B/LoN3NodXNYV6zE9N9dhxWpIjF+Ww9697p7LNTgg79imL06OhzeXGvmzrFSJXS8FszEydgBDz7bI9B/MvaD0eyy6yu+xIKwhJ9Y1B1kP6pgV/7/EEzgqY6+Kf47LiwxZWvsSuYrg5+y4xOqQ3r+5ayCam4lvwqEaiTfal6YEIp7QCm1duDeOijkeIZjZVsfIrgt/S8k4B/WyCJbYFk9fFbZvSNfT8AqNNyMiyrvtaMZL2VTKN+KKWOhHtoxwge2hmC4atGlBlQrG3IUxS/OVfM2YnfGqOL+I6mTsh6p4zKM6A1sNAnBCtLPPePEUXI57tH4vjHD0bUFj5zqbf6zpwq4Id5PmS+E8jwqGWGu9Ls7ybdiWXBY6K+eUZfP3AlaHpSnssMJYCWzqfnG9Zeaky/gUHG+IeiGSR4EW67DScSPO54ZwiiGWON9QBWDmy18deK5WLBj84/mSeQ0mGvOtRS8WoP5XnWlt+BA8YbFLL3pynB1kA2cvC+94cxOO5JYJ4PznpjhHLL+iTgr5WSijmJvvFYC4T4l1RBOnpvHSvKL070D6xhqi4ydeVoApPcHF7pjcLykmB4dJRGkFI18ddKFRhdiD8NKhJdHdQqY4CxW8bSeZVLu2znbPOROHYFUxCZ9xt0QLkTaaY/1cBfKxVmdEpXmGW0oiQc03hTMon+hsb24zIm1+tvqW9KPhn4a6XCjL6+97ugtM5Q4phiDA2m1ToBVauCBa+GqGksaiQSWDX4rEyUSuCvlQozOsEDkg5pllEYjGbSXajLmFZfkT2+y0dN6uTMiXUS8NeYvYKM/kLvIqTp5OJ0VAPdw+gtB/r/YNxvoX2rjHyq4a+VMrsXefq0ijDFLPtFvOnX2v3st5LpThQzeE4V/LVSAUbf1OsDbEtMEYZFSCajsN5qxrrfbOS/yYlglTGrhb9WKqC6DOAxiKLN1GCzVAm2pcdyszANidLeBVIinpOOv1aKZ3RK7zx9YLAYpeIn2VcBYil9PQPwl1gIrS2LtXLWG6O1UitnSPn/AQCNz+GRgvCD7gAAAABJRU5ErkJggg==";
        // The encoded image is turned into a bitmap at a target size of 121 x 38 dp converted to
        // pixels. This decode runs again every time a footer is constructed.
        Bitmap bmArrow = DisplayUtils.decodeScaledBitmap(arrowImage, SdkUtils.dpToPx(context, 121), SdkUtils.dpToPx(context, 38));
        ivArrow.setImageDrawable(new BitmapDrawable(context.getResources(), bmArrow));

        View viewBottomLine = new View(context);
        // The rule's height, set below, is one raw pixel, so it stays one pixel thick whatever the
        // screen density.
        viewBottomLine.setBackgroundColor(Color.parseColor("#b6b4b4"));

        // The spinner wraps its content, and its left margin is set to the full margin value.
        LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Zero width with weight 0.5 here and in rlParams gives each half of llRootView exactly
        // half of the row width, whatever the children's content.
        LinearLayout.LayoutParams llSpinnerParams = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 0.5f);
        // The row is 45dp tall, 5dp taller than the 40dp background band created below.
        RelativeLayout.LayoutParams llRootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                SdkUtils.dpToPx(context, 45));
        // The add-card size uses raw pixels taken from margin, with no dp conversion. For example,
        // margin 16 gives a view 32 px wide and 48 px tall.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(margin * 2, margin * 3);
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams llBottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        spParams.leftMargin = margin;
        if (Build.VERSION.SDK_INT >= 16) {
            spPaymentCards.setGravity(Gravity.CENTER_VERTICAL);
        }

        // Pinning the image to the bottom and right of rlArrow places it at the far right edge of
        // the footer, flush with the bottom of the 45dp row.
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View viewLine = new View(context);
        RelativeLayout.LayoutParams llLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                SdkUtils.dpToPx(context, 40));
        // Orientation is read only once, during construction, and this class never updates the
        // band colour afterwards.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            viewLine.setBackgroundColor(Color.TRANSPARENT);
        else
            viewLine.setBackgroundColor(Color.parseColor("#f7f8fa"));
        // The decoded bitmap is used as a nine-patch, so its getNinePatchChunk result supplies the
        // stretch regions for the add-card background.
        Bitmap bmAddCard = SdkUtils
                .decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAYAAADLsGk3AAAAUG5wVGMAAgQGAAAAAAAAAAAAAAAAAAAAKgAAAAAAAAAAAAAAAAAAAAAAAAAIAAAAAAAAAAYAAAAeAAAAJAAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAC5gSI4AAAFYSURBVFjD7dY/TgJBFMfx78yiicRSO49A4RUGN4EgW1oRGksrwwW4gpWlBa10qImJMleQhCPQCckmiIbIzthQGUz4s4sU71NuZt7bX2b2ZUEIIYQQQmRFpV3w8eX1Bs8VsLdhqW8Ut+fh2fUyi3XaQfa9awI2hVJ2Xut/TgSgY+2RnrkuUFijhwf6LqeLkTHDZTfpLIJExgxdouqgBmvc9oFLVH2VEJkFAYjKxZ5SrgGMV9g2Vso1onKxt2o/neUkqYRhG08DmC6xfIqnUQnD9jq9Mg0CMIlHLQ+t+d3/87vw0JrEo9bOjN+F48faw6/E3XnPxcKXUNwfBPrSGPOx00EAnqw98bOkA+r012G8qVwQVYwZbFJ/a0EAHp5tQWnXBY7nj96908VqyfQ3ra23GaRaMn2UrwExEKN8LY0QALlt/xPlg8B+Jr6JcyqfCyxCCCGEEGLn/QC7OmqPqO83OwAAAABJRU5ErkJggg==");
        // An empty Rect gives the drawable zero padding, so the background adds no inner padding
        // to the add-card view.
        btnAddCard.setBackgroundDrawable(new NinePatchDrawable(bmAddCard, bmAddCard.getNinePatchChunk(), new Rect(), null));
        // Density is read from the SDK singleton's screenDensity field, not from the context's
        // resources.
        float density = RalbetecGameSDK.getInstance().screenDensity;
        // Integer division runs before the multiply, so values round down. At margin 40, density
        // 3.0 or higher gives only a right margin of 40/8*2 = 10. Lower densities give 15 on both
        // sides. At margin 12 the side margins are 12/8*3 = 3, not 4.5, and any margin below 8
        // gives 0.
        if (density >= 3.0F)
            llLineParams.setMargins(0, 0, margin / 8 * 2, 0);
        else
            llLineParams.setMargins(margin / 8 * 3, 0, margin / 8 * 3, 0);
        // The grey rule is inset from the right and bottom. At margin 40 this gives 40/8*5 = 25 on
        // the right and 40/8*3 = 15 on the bottom.
        llBottomParams.setMargins(0, 0, margin / 8 * 5, margin / 8 * 3);
        // The whole footer gets a right padding of one eighth of margin, for example 5 px at
        // margin 40.
        setPadding(0, 0, margin / 8 * 1, 0);

        // The inner containers are filled before being added to llRootView, so each one is
        // complete when it is attached.
        rlArrow.addView(ivArrow, ivParams);
        llSpinner.addView(spPaymentCards, spParams);
        llSpinner.addView(btnAddCard, btnParams);

        llRootView.addView(llSpinner, llSpinnerParams);
        llRootView.addView(rlArrow, rlParams);

        // These three children have no positioning rules, so the RelativeLayout places each at its
        // top-left corner. Children added later are drawn over earlier ones, which puts the band
        // behind the row and the rule on top.
        addView(viewLine, llLineParams);
        addView(llRootView, llRootParams);
        addView(viewBottomLine, llBottomParams);
    }

    /**
     * This inflation constructor adds no children. A footer made this way is empty, and neither
     * the spinner nor FOOTER_VIEW_ID can be found in it.
     */
    public PaymentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
