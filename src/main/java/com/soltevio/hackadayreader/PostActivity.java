/*
 * Shows one post. It takes the URL from the "url" extra, or from the intent's data when no extra
 * is present. It fetches the page with Jsoup on a background thread and renders the title and the
 * entry HTML, with its images, on the UI thread. The worker writes the title and content fields,
 * which the final UI runnable reads after the fetch.
 */
package com.soltevio.hackadayreader;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PostActivity extends ActionBarActivity {
    String title = "";
    String url = "";
    String content = "";
    private static Context context;

    public static Context getAppContext() {
        return PostActivity.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PostActivity.context = getApplicationContext();
        setContentView(R.layout.activity_post);

        url = getIntent().getStringExtra("url");
        if (url == null) {
            // The data string covers intents that carry the post as a data URI instead of an
            // extra.
            url = getIntent().getDataString();
        }

        new Thread() {
            @Override
            public void run() {
                final ProgressBar spinner = (ProgressBar) findViewById(R.id.postspinner);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        title = "";
                        content = "";
                        spinner.setVisibility(View.VISIBLE);
                    }
                });

                Document doc;
                try {
                    doc = Jsoup.connect(url).get();

                    title = doc.getElementsByClass("entry-title").text();
                    // Only the first entry-content block is rendered. If there is none, get(0)
                    // throws and content keeps its earlier value.
                    content = doc.getElementsByClass("entry-content").get(0).html();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView ti = (TextView) findViewById(R.id.posttitle);
                        TextView te = (TextView) findViewById(R.id.posttext);
                        ti.setText(title);
                        // Images in the HTML are resolved through URLImageParser, which is given
                        // the text view and the application context.
                        URLImageParser imgparser = new URLImageParser(te, context);
                        te.setText(Html.fromHtml(content, imgparser, null));
                        // LinkMovementMethod makes the links in the rendered HTML clickable.
                        te.setMovementMethod(LinkMovementMethod.getInstance());
                        spinner.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

}
