/*
 * Tests PostActivity opened with a url extra, opened by a view link resolved through the package
 * manager, and opened on a page with no post. show serves stubs/site, opens the activity and waits
 * for its loading. It then checks the title, the hidden spinner, the body text and the link
 * handling, and returns the body as spans for the caller to inspect.
 */
package com.soltevio.hackadayreader;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    static final String URL = "http://hackaday.com/2016/bench-supply";

    Spanned show(Intent intent) throws Exception {
        Phone.serve("stubs/site");
        PostActivity post = Phone.open(PostActivity.class, intent);
        Phone.loaded();
        assertEquals("Bench supply", ((TextView) post.findViewById(R.id.posttitle)).getText());
        assertEquals(View.GONE, post.findViewById(R.id.postspinner).getVisibility());
        TextView text = (TextView) post.findViewById(R.id.posttext);
        assertTrue(text.getText().toString().contains("It feeds the clock kit."));
        // LinkMovementMethod is what makes the URLSpans in the body respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        return (Spanned) text.getText();
    }

    @Test
    public void showsThePostWithItsLinksAndPictures() throws Exception {
        Spanned text = show(new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("url", URL));
        assertEquals("http://hackaday.com/2016/clock-kit", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
        // Waits up to ten seconds for the first picture's drawable to get bounds, which happens
        // only once its bitmap has loaded.
        Phone.run(() -> !pictures[0].getDrawable().getBounds().isEmpty(), 10000);
        assertEquals(new Rect(0, 0, 64, 48), pictures[0].getDrawable().getBounds());
        // the picture that fails to load leaves the text as it is
        assertTrue(pictures[1].getDrawable().getBounds().isEmpty());
    }

    @Test
    public void spinnerStopsWhenThePageHasNoPost() throws Exception {
        Phone.serve("stubs/site");
        // No post is found for the page/0 address, and the spinner must still be hidden.
        PostActivity post = Phone.open(PostActivity.class, new Intent().putExtra("url", "http://hackaday.com/blog/page/0"));
        Phone.loaded();
        assertEquals(View.GONE, post.findViewById(R.id.postspinner).getVisibility());
    }

    @Test
    public void blogLinkFromAnotherAppOpensThePost() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(PostActivity.class.getName(), found.activityInfo.name);
        // The intent keeps the post URL only as its data, with no url extra, so passing show
        // proves the post is read from the link itself.
        show(view.setClassName(found.activityInfo.packageName, found.activityInfo.name));
    }
}
