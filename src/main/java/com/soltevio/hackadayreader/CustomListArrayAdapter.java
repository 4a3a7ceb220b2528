/*
 * Shows list rows with a post title and, when one is given, a picture that Picasso loads from a
 * URL. The adapter keeps the caller's title and icon lists by reference, so rows show whatever
 * those lists hold once the caller calls notifyDataSetChanged. Each row keeps its two views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.soltevio.hackadayreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomListArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    ArrayList<String> titles;
    ArrayList<String> subtitles;
    ArrayList<String> icons;


    /**
     * The title list is both ArrayAdapter's backing list, which sets the row count, and the source
     * of the title text. The icon list must stay indexed in step with it.
     */
    public CustomListArrayAdapter(Context context, ArrayList<String> title, ArrayList<String> icon) {
        super(context, R.layout.main_list_item, title);
        this.context = context;
        this.titles = title;
        this.icons = icon;
    }


    static class ViewHolder {
        TextView title;
        ImageView icon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // reuse views
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.main_list_item, parent, false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.listfirstline);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.listicon);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // The size checks let a row render when a list is shorter than the row count; position 2
        // needs at least 3 entries.
        if (titles.size() >= position + 1) {
            holder.title.setText(titles.get(position));
        }

        // "-1" marks a post without an image
        if (icons.size() >= position + 1) {
            if (icons.get(position) != "-1") {
                Picasso.with(context)
                        .load(icons.get(position))
                        .into(holder.icon);
            } else {
                // a reused row drops its old picture
                Picasso.with(context).cancelRequest(holder.icon);
                holder.icon.setImageDrawable(null);
            }
        }


        return rowView;
    }

}
