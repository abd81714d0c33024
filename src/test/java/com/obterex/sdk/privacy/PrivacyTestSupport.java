package com.obterex.sdk.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The game's side for the privacy tests: start, taps on visible texts and links. */
final class PrivacyTestSupport {
    /** isAgree of each "privacy" event */
    static final List<Object> privacyEvents = new ArrayList<>();
    /** "wrapper.function result" of each game callback */
    static final List<String> callbacks = new ArrayList<>();

    static Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The visible TextView showing exactly text (or holding it as a link when link is true). */
    static TextView find(View view, String text, boolean link) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (!link && text.contentEquals(shown) || link && span(shown, text) != null) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text, link);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ClickableSpan span(CharSequence shown, String text) {
        if (shown instanceof Spanned) {
            Spanned spanned = (Spanned) shown;
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                    return span;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        find(content(activity), text, false).performClick();
        idle();
    }

    static void tapLink(Activity activity, String text) {
        TextView view = find(content(activity), text, true);
        span(view.getText(), text).onClick(view);
        idle();
    }

    static <T> T topView(Activity activity, Class<T> type) {
        ViewGroup content = content(activity);
        View top = content.getChildAt(content.getChildCount() - 1);
        return type.isInstance(top) ? type.cast(top) : null;
    }

    static JSONObject platformEntry(String sdkId, String sdkType) throws Exception {
        return new JSONObject().put("module_name", "platform")
                .put("sdk_list", new org.json.JSONArray().put(new JSONObject().put("sdk_id", sdkId).put("sdk_type", sdkType)));
    }
}
