/*
 * Helpers the privacy tests share. startGame builds an activity, hooks a privacy-event recorder
 * and a callback recorder, then forwards the activity and runs FPX.init. The view helpers search
 * the activity's content view for shown text or link spans and tap them, each tap followed by idle
 * so posted main-thread work runs before the test checks the screen. Both lists are static and
 * never cleared here.
 */
package com.obterex.sdk.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The game's side for the privacy tests: start, taps on shown texts and links. */
final class PrivacyTestSupport {
    /** isAgree of each "privacy" event */
    static final List<Object> privacyEvents = new ArrayList<>();
    /** "wrapper.function result" of each game callback */
    static final List<String> callbacks = new ArrayList<>();

    static Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before init so that a privacy event raised during init is recorded too.
        FPXEventHandler.register(event -> {
            if ("privacy".equals(event.tag())) {
                privacyEvents.add(event.data().get("isAgree"));
            }
        });
        FPX.lifecycle.onCreated(activity, null);
        FPX.init(new HashMap<>(), (wrapper, function, result) -> callbacks.add(wrapper + "." + function + " " + result));
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text is text, or (link) that holds a link on text. */
    static TextView find(View view, String text, boolean link) {
        // Invisible or gone views and all their children are skipped, so text in a hidden view is
        // never found or tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (link ? span((TextView) view, text) != null : text.contentEquals(((TextView) view).getText()))) {
            return (TextView) view;
        }
        // Children are searched last to first, so the most recently added view, the one drawn on
        // top, wins when two show the same text.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, link);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first ClickableSpan whose covered text equals text exactly; null when the text
     * is not Spanned or no span matches.
     */
    static ClickableSpan span(TextView view, String text) {
        if (view.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) view.getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                    return span;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        // Throws NullPointerException when no shown view has this text, which fails the test.
        find(content(activity), text, false).performClick();
        idle();
    }

    static void tapLink(Activity activity, String text) {
        TextView view = find(content(activity), text, true);
        // Calls the span's handler directly, as a touch on the link would.
        span(view, text).onClick(view);
        idle();
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    static <T> T topView(Activity activity, Class<T> type) {
        // getChildAt gives null when the content is empty, so the result is then null too.
        View top = content(activity).getChildAt(content(activity).getChildCount() - 1);
        return type.isInstance(top) ? type.cast(top) : null;
    }

    static WebView webView(ViewGroup page) {
        // Only direct children are searched.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof WebView) {
                return (WebView) page.getChildAt(i);
            }
        }
        return null;
    }
}
