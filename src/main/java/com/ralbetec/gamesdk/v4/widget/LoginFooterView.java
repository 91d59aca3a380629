/*
 * Builds a login footer in code from a base unit passed in. It places a register button centred at
 * the top edge, a bottom-left row holding a language spinner and a nine-patch separator, and a
 * full-width strip along the bottom that is hidden in landscape. scaledVal only decides whether
 * the spinner row gets side margins. The spinner and register button get ids 212 and 213, and
 * their contents are set elsewhere.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;

public class LoginFooterView extends RelativeLayout
{
    @SuppressLint("NewApi")
    public LoginFooterView(Context context, int unitDp, float scaledVal) 
    {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        View buttonSeparator = new View(context);
        Spinner footerLanguage;
        // The constructor that takes a Spinner mode exists only from API 11, so older releases use
        // the default constructor.
        if (Build.VERSION.SDK_INT >= 11)
    		footerLanguage = new Spinner(context, Spinner.MODE_DROPDOWN);
    	else
    		footerLanguage = new Spinner(context);
        Button footerRegister = new Button(context);
        View splitter = new View(context);
        LinearLayout spinnerLayout = new LinearLayout(context);
        spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        spinnerLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        // The strip spans the width and is five units tall; for example, a unit of 12 gives 60 px
        // high with 4 px side insets.
        LayoutParams splitterLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 5*unitDp);
        // The separator is two units wide and three tall, 24 by 36 for a unit of 12.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(unitDp*2, unitDp*3);
        LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        splitter.setBackgroundColor(Color.parseColor("#f7f8fa"));
        splitterLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        splitterLayoutParams.leftMargin = unitDp/3;
        splitterLayoutParams.rightMargin = unitDp/3;
        
        footerLanguage.setId(212);
        footerLanguage.setPadding(unitDp, 0, unitDp, 0);
        
        // INVISIBLE rather than GONE, so the strip still occupies its space in landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        	splitter.setVisibility(View.INVISIBLE);
        else
        	splitter.setVisibility(View.VISIBLE);
        
        footerRegister.setId(213);
        footerRegister.setTextColor(Color.parseColor("#898e8c"));
        footerRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), 
        		     registerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        Bitmap btnImage = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAADIAAAAkCAYAAADLsGk3AAAAUG5wVGMAAgQGAAAAAAAAAAAAAAAAAAAAKgAAAAAAAAAAAAAAAAAAAAAAAAAIAAAAAAAAAAYAAAAeAAAAJAAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAC5gSI4AAAFYSURBVFjD7dY/TgJBFMfx78yiicRSO49A4RUGN4EgW1oRGksrwwW4gpWlBa10qImJMleQhCPQCckmiIbIzthQGUz4s4sU71NuZt7bX2b2ZUEIIYQQQmRFpV3w8eX1Bs8VsLdhqW8Ut+fh2fUyi3XaQfa9awI2hVJ2Xut/TgSgY+2RnrkuUFijhwf6LqeLkTHDZTfpLIJExgxdouqgBmvc9oFLVH2VEJkFAYjKxZ5SrgGMV9g2Vso1onKxt2o/neUkqYRhG08DmC6xfIqnUQnD9jq9Mg0CMIlHLQ+t+d3/87vw0JrEo9bOjN+F48faw6/E3XnPxcKXUNwfBPrSGPOx00EAnqw98bOkA+r012G8qVwQVYwZbFJ/a0EAHp5tQWnXBY7nj96908VqyfQ3ra23GaRaMn2UrwExEKN8LY0QALlt/xPlg8B+Jr6JcyqfCyxCCCGEEGLn/QC7OmqPqO83OwAAAABJRU5ErkJggg==");
        
        // The bitmap's nine-patch chunk is what lets the separator stretch, and the empty Rect
        // gives it zero padding.
        buttonSeparator.setBackgroundDrawable(new NinePatchDrawable(btnImage, btnImage.getNinePatchChunk(), new Rect(), null));
        
        // Side margins apply only below 3: a value of 2.0 gets a third of a unit each side, and
        // 3.0 gets none.
        if (scaledVal < 3)
        {
        	spinnerParams.leftMargin = unitDp/3;
        	spinnerParams.rightMargin = unitDp/3;
        }
        
        // The spinner row is pinned bottom-left with a half-unit bottom margin. Because the strip
        // is also aligned to the bottom, the row sits over it.
        spinnerParams.bottomMargin = unitDp/2;
        spinnerParams.addRule(ALIGN_PARENT_BOTTOM);
        spinnerParams.addRule(ALIGN_PARENT_LEFT);
        registerParams.addRule(CENTER_HORIZONTAL);
        
        spinnerLayout.addView(footerLanguage, spinnerLayoutParams);
        spinnerLayout.addView(buttonSeparator, buttonLayoutParams);
        
        // Children draw in the order they are added, so the strip goes first and the button and
        // spinner row draw on top of it.
        addView(splitter, splitterLayoutParams);
        addView(footerRegister, registerParams);
        addView(spinnerLayout, spinnerParams);
    }

    /**
     * Inflation constructor: it only calls super and builds none of the footer's children.
     */
    public LoginFooterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
