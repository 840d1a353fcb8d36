/*
 * Immutable event carrying a single progress count; two events are equal exactly when their counts
 * match, and the hash is Long.hashCode of that count.
 */
package app.event;

public final class ProgressEvent {

    /**
     * No bounds are checked, so any long, including a negative one, is stored as given.
     */
    private final long progress;

    public final long getProgress() {

        return this.progress;
    }

    public ProgressEvent(long progress) {

        super();

        this.progress = progress;
    }

    public String toString() {

        return "ProgressEvent(progress=" + this.progress + ")";
    }

    public int hashCode() {

        return Long.hashCode(this.progress);
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else {
            if(!(other instanceof ProgressEvent)) {

                return false;
            }
        }

        ProgressEvent event = (ProgressEvent)other;

        return this.progress == event.progress;
    }
}
