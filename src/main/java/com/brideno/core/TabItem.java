/*
 * Holds one entry of a tab: its child's id and type, its position, display data (title, thumbnail,
 * duration, template) and exercise timing values, all set through setters. Tab.getItemList orders
 * entries by position, and isCollection tells nested entries apart from videos.
 */
package com.brideno.core;

/**
 * One entry of a tab: a video, a collection or another tab, at its position in the tab.
 */
public class TabItem {
    private String tabId;
    private String childId;
    private String type;
    /**
     * The sort key for Tab.getItemList; lower values come first.
     */
    private int position;
    private String dataSource;
    private int preExerciseCountInDuration;
    private int alottedDuration;
    private int restTime;
    private int isAlternate;
    private int repNumber;
    private String category;
    private String subType;
    private String title;
    private String urlThumbnail;
    private int durationSeconds;
    private String templateId;

    public void setTabId(String tabId) { this.tabId = tabId; }

    public String getChildId() { return childId; }

    public void setChildId(String childId) { this.childId = childId; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    // a sub-collection or sub-tab, as GettingTabDataUseCase counts them
    public boolean isCollection() {
        // Case-sensitive and null-safe: "collection" and "tab" count, while "video", "Collection"
        // or a null type do not.
        return "collection".equals(type) || "tab".equals(type);
    }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public void setDataSource(String dataSource) { this.dataSource = dataSource; }

    public void setPreExerciseCountInDuration(int preExerciseCountInDuration) { this.preExerciseCountInDuration = preExerciseCountInDuration; }

    public void setAlottedDuration(int alottedDuration) { this.alottedDuration = alottedDuration; }

    public void setRestTime(int restTime) { this.restTime = restTime; }

    public void setIsAlternate(int isAlternate) { this.isAlternate = isAlternate; }

    public void setRepNumber(int repNumber) { this.repNumber = repNumber; }

    public void setCategory(String category) { this.category = category; }

    public void setSubType(String subType) { this.subType = subType; }

    public void setTitle(String title) { this.title = title; }

    public void setUrlThumbnail(String urlThumbnail) { this.urlThumbnail = urlThumbnail; }

    public void setDurationSeconds(int durationSeconds) { this.durationSeconds = durationSeconds; }

    public void setTemplateId(String templateId) { this.templateId = templateId; }

    // a section header item shows its title
    public String getSectionHeader() { return title; }
}
