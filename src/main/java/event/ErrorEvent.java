package event;

/**
 * Posted by a page when the server answers that it can't be served (codes 2007 and 2008).
 */
public class ErrorEvent {
}
