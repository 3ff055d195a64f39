package sql;

/**
 * A where clause with its arguments, in the form SQLiteDatabase takes them.
 */
public class Selection {

    private final String selection;
    private final String[] selectionArgs;

    /**
     * Each argument is turned into its string form; a null array gives no arguments.
     */
    public Selection(String selection, Object... args) {
        this.selection = selection;
        this.selectionArgs = new String[args == null ? 0 : args.length];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args[i]);
        }
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
