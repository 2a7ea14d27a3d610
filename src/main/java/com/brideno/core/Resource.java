/*
 * A plain holder for one resource's parent, id, title, type and URL, each set separately; only the
 * id and URL can be read back.
 */
package com.brideno.core;

/**
 * A downloadable resource (PDF, image, link) attached to a tab or a video.
 */
public class Resource {
    private String parentId;
    private String parentType;
    private String resourceId;
    private String title;
    private String type;
    private String url;

    public void setParentId(String parentId) { this.parentId = parentId; }

    public void setParentType(String parentType) { this.parentType = parentType; }

    public String getResourceId() { return resourceId; }

    public void setResourceId(String resourceId) { this.resourceId = resourceId; }

    public void setTitle(String title) { this.title = title; }

    public void setType(String type) { this.type = type; }

    /**
     * Returns the URL exactly as set, with no prefix added, so it is only full if the source sent
     * a full URL.
     */
    public String getFullUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
