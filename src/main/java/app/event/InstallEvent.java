/*
 * Immutable event carrying a name string, compared and hashed by that name alone; a null name is
 * allowed and hashes to 0.
 */
package app.event;

import java.util.Objects;

public final class InstallEvent {

    private final String apkName;

    public final String getApkName() {

        return this.apkName;
    }

    public InstallEvent(String apkName) {

        super();

        this.apkName = apkName;
    }

    public String toString() {

        return "InstallEvent(apkName=" + this.apkName + ")";
    }

    public int hashCode() {

        String name = this.apkName;

        return name != null ? name.hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof InstallEvent)) {
            return false;
        }

        InstallEvent event = (InstallEvent)other;

        // Objects.equals makes two null names equal, and a null name unequal to any non-null name.
        return Objects.equals(this.apkName, event.apkName);
    }
}
