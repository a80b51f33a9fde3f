/*
 * Stand-in for the AwesomeValidation library (com.basgeekball:awesome-validation), which no
 * registry here serves. Only the members this app calls: each registered view's text is checked
 * against its regular expression, a failing view gets the error text, and validate() tells
 * whether all of them passed.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<TextView> views = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        views.add((TextView) activity.findViewById(viewId));
        patterns.add(Pattern.compile(regex));
        errors.add(activity.getString(errMsgId));
    }

    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < views.size(); i++) {
            TextView view = views.get(i);
            if (patterns.get(i).matcher(view.getText()).matches()) {
                view.setError(null);
            } else {
                view.setError(errors.get(i));
                valid = false;
            }
        }
        return valid;
    }
}
