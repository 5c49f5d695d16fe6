/*
 * Holds one school entry for the selector list: a display name, an id and a mutable flag marking
 * the entry as the current choice.
 */
package com.jalnorio.fzkc.newIncreased.model.schoolSelector;

final class Model {

    private String name;

    private String id;

    private boolean isActive = false;

    @Override
    public boolean equals(Object o) {
        // Two entries are equal only when name and id match (a null field equals only null) and
        // their active flags agree.
        if (o == this) return true;
        if (!(o instanceof Model)) return false;
        Model other = (Model) o;
        Object this$name = this.getName();
        Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        return this.isActive() == other.isActive();
    }

    public int hashCode() {
        // Mixes the same three fields as equals with multiplier 59, using 43 for a null field and
        // 79 or 97 for the flag, so equal entries get equal hashes.
        final int PRIME = 59;
        int result = 1;
        Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        result = result * PRIME + (this.isActive() ? 79 : 97);
        return result;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return "Model(name=" + this.getName() + ", id=" + this.getId() + ", isActive=" + this.isActive() + ")";
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Package-private constructor; entries start inactive and the selector screen sets the flag
     * afterwards.
     */
    Model(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public boolean isActive() {
        return this.isActive;
    }
}
