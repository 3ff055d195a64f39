package event;

/**
 * A key of the on-screen keyboard was clicked; the short detail page subscribes to it.
 */
public class KeyboardClickEvent {
}
