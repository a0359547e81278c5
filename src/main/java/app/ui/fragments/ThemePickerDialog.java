/*
 * Lets the user pick an app theme from a grid of colored circles inside an alert dialog. The grid
 * is built in code and filled by ThemeAdapter with one cell per AppTheme constant in declaration
 * order, and the same order turns a tapped position back into the theme that is saved to
 * preferences. The currently saved theme's cell shows an icon over its circle.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.caldatec.app.R;
import app.ui.share.AppTheme;
import app.util.AppPreferences;
import app.util.AppUtils;

public class ThemePickerDialog extends DialogFragment {

    /**
     * position indexes AppTheme.values(), the same order the adapter uses, so cell 0 is the first
     * declared theme. The dialog closes before the choice is written to preferences.
     */
    private void onThemeSelected(AdapterView<?> parent, View view, int position, long id) {
        AppTheme theme = AppTheme.values()[position];
        if (getDialog() != null) getDialog().dismiss();
        AppPreferences.setThemeApp(requireContext(), theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridView gridView = new GridView(requireContext());
        gridView.setLayoutParams(new GridView.LayoutParams(
            GridView.LayoutParams.MATCH_PARENT,
            GridView.LayoutParams.MATCH_PARENT)
        );
        gridView.setHorizontalSpacing(AppUtils.dpToPx(requireContext(), 16f));
        gridView.setVerticalSpacing(AppUtils.dpToPx(requireContext(), 16f));
        gridView.setColumnWidth(AppUtils.dpToPx(requireContext(), 56f));
        int padding = AppUtils.dpToPx(requireContext(), 22f);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setClipToPadding(false);
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        // AUTO_FIT places as many 56 dp columns as the width allows, separated by 16 dp gaps
        // inside 22 dp padding.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(new ThemeAdapter(requireContext()));
        gridView.setOnItemClickListener((adapterView, view, position, id) -> {
            onThemeSelected(adapterView, view, position, id);
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(gridView);
        builder.setTitle(getString(R.string.nav_drawer_themes));
        return builder.create();
    }

    public static class ThemeAdapter extends BaseAdapter {

        public final Context context;
        public final LayoutInflater layoutInflater;

        public ThemeAdapter(Context context) {
            this.context = context;
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppTheme.values().length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is needed, since getView and the click handler both work from the
            // position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppTheme theme = AppTheme.values()[position];
            ThemeViewHolder viewHolder;
            // Views are reused through the holder kept as the tag, so findViewById runs only when
            // a cell is first inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_theme_dialog, parent, false);
                viewHolder = new ThemeViewHolder();
                viewHolder.themeView = convertView.findViewById(R.id.theme);
                viewHolder.iconView = convertView.findViewById(R.id.icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ThemeViewHolder) convertView.getTag();
            }

            ShapeDrawable circleD = new ShapeDrawable(new OvalShape());
            if (viewHolder.iconView != null) {
                // Only the cell whose theme name equals the saved theme shows the icon, tinted
                // grey_deepen on a dark theme and white otherwise; the preference is read again
                // for every cell drawn.
                if (AppPreferences.getThemeApp(context).equals(theme.name())) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    if (AppUtils.isDarkTheme(context)) {
                        viewHolder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.grey_deepen));
                    } else {
                        viewHolder.iconView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                    }
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            }

            if (viewHolder.themeView != null) {
                // Each call builds a new oval filled with the theme's own color resource and sets
                // it as the cell background.
                circleD.getPaint().setColor(ContextCompat.getColor(context, theme.getColorRes()));
                viewHolder.themeView.setBackground(circleD);
            }

            return convertView;
        }
    }

    /**
     * Caches a cell's two views for reuse; either is null if the layout lacks that id, which
     * getView checks before use.
     */
    public static class ThemeViewHolder{
        public View themeView;
        public ImageView iconView;
    }
}
