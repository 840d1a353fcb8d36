/*
 * Named integer constants; as static final literals they are inlined at compile time into any code
 * that reads them, so changing a value means recompiling those callers.
 */
package app.bdmap;

public final class ResourceIds {
    public static final int custom_dialog = 2131361820;
    public static final int notification_action = 2131361821;
    public static final int notification_action_tombstone = 2131361822;
    public static final int notification_template_custom_big = 2131361823;
    public static final int notification_template_icon_group = 2131361824;
    public static final int notification_template_part_chronometer = 2131361825;
    public static final int notification_template_part_time = 2131361826;
    public static final int view_label = 2131361832;
    public static final int view_position = 2131361833;
}
