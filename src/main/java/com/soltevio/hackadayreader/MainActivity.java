/*
 * Shows a list of blog posts scraped from hackaday.com and opens the chosen one in PostActivity.
 * get_posts fetches pages on a background thread with Jsoup and builds title, URL and icon lists
 * for each page. It hands them to the UI thread, which appends them to three parallel lists shared
 * with the adapter. The lists must keep the same length and order, because a click uses the row
 * position to index urlList. A load counter discards results from fetches started before the
 * latest reload.
 */
package com.soltevio.hackadayreader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends ActionBarActivity {
    ArrayList<String> titleList = new ArrayList<String>();
    ArrayList<String> urlList = new ArrayList<String>();
    ArrayList<String> iconList = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    ListView viewList = null;
    int current_page = 1;
    /**
     * Counts reloads. Each fetch captures the current value, and its rows are dropped once a newer
     * reload has raised it.
     */
    int loads = 0;

    /**
     * Set in onCreate to the application context and passed to the adapter, so the adapter holds
     * that context rather than the activity.
     */
    private static Context context;

    public static Context getAppContext() {
        return MainActivity.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.context = getApplicationContext();
        setContentView(R.layout.activity_main);

        viewList = (ListView) findViewById(R.id.mainList);

        viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), PostActivity.class);
                // The row position indexes urlList directly, which works only because URLs are
                // appended together with titles.
                i.putExtra("url", urlList.get(position));
                startActivity(i);
            }
        });


        adapter = new CustomListArrayAdapter(getAppContext(), titleList, iconList);

        viewList.setAdapter(adapter);


        get_posts(true, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item reloads the posts from the first page
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            get_posts(true, 1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a reset increments loads. A non-reset call joins the current load, so its rows are kept
     * only if no reload starts before they arrive. With loads at 2, a reset takes load 3, and any
     * pending callback from load 2 then returns without adding rows.
     */
    public void get_posts(final boolean reset, final int page) {
        // A reload drops the rows of earlier loads.
        final int load = reset ? ++loads : loads;
        final Thread t = new Thread() {
            final ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner);

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are cleared on the UI thread because the adapter reads them
                        // there. The load check skips the clear if a newer reload has already
                        // started.
                        if (reset && load == loads) {
                            spinner.setVisibility(View.VISIBLE);
                            titleList.clear();
                            iconList.clear();
                            urlList.clear();

                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                // loads two pages starting at the given one
                for (int it = page; it < page + 2; it++) {
                    Document doc;
                    final ArrayList<String> titles = new ArrayList<String>();
                    final ArrayList<String> urls = new ArrayList<String>();
                    final ArrayList<String> icons = new ArrayList<String>();
                    try {
                        // Pages are fetched one after another on this worker thread, so with page
                        // 1 the URLs end in 1 and then 2.
                        doc = Jsoup.connect("http://hackaday.com/blog/page/" + Integer.toString(it)).get();

                        Element container = doc.getElementById("content");
                        Elements posts = container.getElementsByClass("post");

                        //loop over the posts
                        for (Element post : posts) {
                            // A post that lacks its title link or content block throws before
                            // anything is added, so it is skipped and the three lists stay
                            // aligned.
                            try {
                                Elements as = post.getElementsByClass("entry-title").first().getElementsByTag("a");
                                String title = as.text();
                                String url = as.attr("href");
                                Element content = post.getElementsByClass("entry-content").first();
                                Element img = content.getElementsByTag("img").first();
                                titles.add(title);
                                Log.d("title", title);
                                urls.add(url);


                                if (img != null) {
                                    String s_img = img.attr("abs:src");
                                    icons.add(s_img);
                                    Log.d("img", img.attr("abs:src"));
                                } else {
                                    icons.add("-1");
                                }
                            } catch (Exception ex) {
                                Log.e("ERROR", ex.toString());
                            }
                        }

                    } catch (Exception e) {
                        // A page that fails to load or has no content element is only logged, and
                        // the loop goes on to the next page.
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stale results are dropped here rather than in the worker, because
                            // loads is changed by get_posts, which runs on the UI thread.
                            if (load != loads) {
                                return;
                            }
                            titleList.addAll(titles);
                            urlList.addAll(urls);
                            iconList.addAll(icons);
                            adapter.notifyDataSetChanged();
                            // The spinner hides once the first page's rows arrive, while the
                            // second page is still loading.
                            spinner.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };

        t.start();
    }


}
