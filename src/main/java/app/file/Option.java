/*
 * Immutable value holding a piece of text, its start and end positions, and a priority that is -1
 * when the three-argument constructor is used.
 */
package app.file;

public final class Option {
    public final String text;
    public final int start;
    public final int end;
    public final int priority;
    
    public Option(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.priority = -1;
    }
    
    public Option(String text, int start, int end, int priority) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.priority = priority;
    }
}
