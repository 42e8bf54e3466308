/*
 * Mutable holder that pairs title and description text, a link and an integer priority with an
 * AdData target. Every field has a getter and a setter, and nothing is validated, so null values
 * are stored as given.
 */
package com.renralin.api.utils;

public class AdItem {
    private String title;
    private String description;
    private int priority;
    private String link;
    private AdData target;

    /**
     * The link argument comes before priority here, unlike the field order, so callers must pass
     * the arguments in this order.
     */
    public AdItem(String title, String description ,String link, int priority, AdData target) {
        this.title = title;
        this.description = description;
        this.target = target;
        this.link = link;
        this.priority = priority;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AdData getTarget() {
        return target;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDescription() { return this.description; }

    public String getTitle() { return this.title; }

    public void setTarget(AdData target) {
        this.target = target;
    }

    public int getPriority() { return this.priority; }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() { return this.link; }
}
