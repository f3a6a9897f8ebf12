/*
 * Pulls one value out of text using a regex, given either directly or built from a template with
 * placeholders.
 */
package com.valmelia.booking.lib.utils;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexExtractor {

    public static String extract(String text, String regex) {
        Pattern codePattern = Pattern.compile(regex);
        Matcher matcher = codePattern.matcher(text);
        //noinspection ConstantConditions
        return matcher.find() ? matcher.group(matcher.groupCount()) : "";
    }

    public static String extractWithTemplate(String message, String template) {
        return extract(message, templateToRegex(template));
    }

    @NonNull
    private static String templateToRegex(String template) {
        // Only the placeholders are replaced; the other template characters stay as regex syntax.
        // For example, "Code: <VerificationCode>" becomes "Code: (\S+)", which takes "4821" from
        // "Code: 4821 sent".
        return template.
                replace("<CompanyName>", "(.+)").
                replace("<Password>", "(\\S+)").
                replace("<VerificationCode>", "(\\S+)");
    }
}
