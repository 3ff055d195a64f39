/*
 * List adapter that fills each row by copying cursor columns into views: columnNames[i] is read
 * into the view with id viewIds[i]. bindColumns turns the names into cursor column indices
 * whenever a cursor is set, swapped or changed, and bindView uses those indices for each row. An
 * optional ViewBinder can take over binding for each view. convertToString picks, in order, a
 * converter, a fixed column or the default.
 */
package cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.cursoradapter.widget.ResourceCursorAdapter;

public class CursorBindingAdapter extends ResourceCursorAdapter {
    /**
     * A value of -1 or below disables the column lookup in convertToString; zero or above names
     * the column that is read.
     */
    private int stringColumnIndex = -1;
    private ViewBinder viewBinder;
    private StringConverter stringConverter;
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public int[] viewIds;
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public int[] columnIndices;
    public String[] columnNames;

    @Deprecated
    public CursorBindingAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c);
        viewIds = to;
        columnNames = from;
        // Indices are resolved right away, so a name missing from the cursor makes
        // getColumnIndexOrThrow throw IllegalArgumentException during construction.
        bindColumns(c, from);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Indices are resolved against the new cursor, keeping the current names, before the
        // superclass swaps it. A null cursor clears columnIndices.
        bindColumns(cursor, columnNames);
        return super.swapCursor(cursor);
    }

    public void changeCursorAndColumns(Cursor c, String[] from, int[] to) {
        columnNames = from;
        viewIds = to;
        bindColumns(c, from);
        super.changeCursor(c);
    }

    // Resolves the column names to their indices in the cursor.
    private void bindColumns(Cursor c, String[] from) {
        if (c != null) {
            int i;
            int count = from.length;
            // The array is reused when the count is unchanged and replaced otherwise.
            if (columnIndices == null || columnIndices.length != count)
                columnIndices = new int[count];
            for (i = 0; i < count; i++)
                columnIndices[i] = c.getColumnIndexOrThrow(from[i]);
        } else {
            columnIndices = null;
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Order of preference: the converter, then the fixed column, then the superclass result.
        if (stringConverter != null)
            return stringConverter.convertToString(cursor);
        else if (stringColumnIndex > -1)
            return cursor.getString(stringColumnIndex);
        return super.convertToString(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewBinder binder = viewBinder;
        final int[] sTo = viewIds;
        // The loop runs over the view ids, so columnIndices needs at least as many entries. Each
        // name in from pairs with the id in to at the same position.
        final int count = sTo.length;
        final int[] cti = columnIndices;

        for (int i = 0; i < count; i++) {
            View v = view.findViewById(sTo[i]);
            if (v != null) {
                boolean bound = false;
                if (binder != null) {
                    // A binder that returns true has handled the view, and the default text or
                    // image binding is skipped.
                    bound = binder.setViewValue(v, cursor, cti[i]);
                }
                if (!bound) {
                    String text = cursor.getString(cti[i]);
                    if (text == null) {
                        // A null column value becomes the empty string, so text views are cleared
                        // rather than left with old content.
                        text = "";
                    }
                    // TextView is checked first, so subclasses such as buttons get text. Any view
                    // that is neither a TextView nor an ImageView throws.
                    if (v instanceof TextView) {
                        setViewText((TextView) v, text);
                    } else if (v instanceof ImageView) {
                        setViewImage((ImageView) v, text);
                    } else {
                        throw new IllegalStateException(v.getClass().getName() + " is not a  view that can be bounds by this SimpleCursorAdapter");
                    }
                }
            }
        }
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    public void setViewImage(ImageView v, String value) {
        try {
            // A value that parses as an int is used as a drawable resource id. Any other value,
            // including the empty string from a null column, is parsed as a Uri.
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            v.setImageURI(Uri.parse(value));
        }
    }

    public void setViewText(TextView v, String text) {
        v.setText(text);
    }

    public int getStringColumnIndex() {
        return stringColumnIndex;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public StringConverter getStringConverter() {
        return stringConverter;
    }

    public void setStringColumnIndex(int stringColumnIndex) {
        this.stringColumnIndex = stringColumnIndex;
    }

    public void setStringConverter(StringConverter stringConverter) {
        this.stringConverter = stringConverter;
    }

    public CursorBindingAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, flags);
        viewIds = to;
        columnNames = from;
        bindColumns(c, from);
    }

    public interface ViewBinder {
        boolean setViewValue(View view, Cursor cursor, int columnIndex);
    }

    public interface StringConverter {
        CharSequence convertToString(Cursor cursor);
    }
}
