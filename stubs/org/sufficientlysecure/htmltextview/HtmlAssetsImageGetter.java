/* A plain stand-in for the html-textview library so the app runs here (no network, no ads, no sign-in): it hands on to android.text.Html. Images named in the HTML are read from the app's assets. */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class HtmlAssetsImageGetter implements Html.ImageGetter {
    private final Context context;

    public HtmlAssetsImageGetter(TextView textView) {
        this.context = textView.getContext();
    }

    /** The asset as a drawable at its own size, or null when there is no such asset. */
    @Override
    public Drawable getDrawable(String source) {
        try (InputStream in = context.getAssets().open(source)) {
            Drawable drawable = Drawable.createFromStream(in, source);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }
}
