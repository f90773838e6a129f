/*
 * Reads a text asset into a single string and uses that string as a String.format pattern filled
 * with the given arguments. Read and format failures come back as null rather than as an
 * exception.
 */
package com.bralerix.inputmethod.keyboard.search;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTemplateLoader {

    // Reads the asset as one line and fills its format specifiers; null if anything fails.
    public static String loadTemplate(AssetManager assetManager, String template, String... args) {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream in = assetManager.open(template);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so an asset holding "<p>a\n%s</p>"
                    // becomes the pattern "<p>a%s</p>".
                    buf.append(line);
                }
                reader.close();
                // The cast passes args as the varargs array itself; a pattern needing more
                // arguments than supplied throws, which the catch below turns into null.
                String result = String.format(buf.toString(), (Object[]) args);
                in.close();
                return result;
            } catch (Throwable e) {
                in.close();
            }
        } catch (IOException e) {
        }
        return null;
    }
}
