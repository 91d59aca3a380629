// Stand-in for the Facebook SDK (sign-in service): app-event logging (4.x package name, used by the 038 Unity code). Nothing is sent; every call
// is recorded in memory, in order, for tests (getLoggedEvents / clearLoggedEvents).
package com.ralbetec.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One recorded call. kind is "activateApp", "deactivateApp", "logEvent" or "logPurchase". */
    public static final class Event {
        public final String kind;
        public final String name;          // logEvent only
        public final Double valueToSum;    // logEvent(String, double, Bundle) only
        public final BigDecimal amount;    // logPurchase only
        public final Currency currency;    // logPurchase only
        public final Bundle parameters;    // copy, or null

        Event(String kind, String name, Double valueToSum, BigDecimal amount, Currency currency, Bundle parameters) {
            this.kind = kind;
            this.name = name;
            this.valueToSum = valueToSum;
            this.amount = amount;
            this.currency = currency;
            this.parameters = parameters == null ? null : new Bundle(parameters);
        }

        @Override
        public String toString() {
            return kind + "(" + name + ", " + valueToSum + ", " + amount + ", " + currency + ", " + parameters + ")";
        }
    }

    private static final List<Event> EVENTS = new ArrayList<Event>();

    public static List<Event> getLoggedEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<Event>(EVENTS));
        }
    }

    public static void clearLoggedEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    private static void record(Event event) {
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    /**
     * The context is not read, unlike the SDK, which takes the app id from the context's manifest
     * metadata; activation is only recorded.
     */
    public static void activateApp(Context context) {
        record(new Event("activateApp", null, null, null, null, null));
    }

    public static void deactivateApp(Context context) {
        record(new Event("deactivateApp", null, null, null, null, null));
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        record(new Event("logEvent", eventName, null, null, null, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(new Event("logEvent", eventName, valueToSum, null, null, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record(new Event("logPurchase", null, null, purchaseAmount, currency, parameters));
    }
}
