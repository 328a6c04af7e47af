/*
 * Converts a list of BasicContentItem entries into ActivityItem objects, optionally filtered by a
 * type code. threadbitsToActivityItems walks the list in order and passes each kept item to
 * convertToActivityItem. That method copies avatar, user id and user name, picks a section and
 * type from the item's type code, fills the matching info blocks and formats the item's time into
 * separate date and time strings. The threadbits list must be set before conversion, or the result
 * is empty.
 */
package com.ixvetec.model.beans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ViewSubscriptionResponse {
    
    /**
     * Type codes 1 to 4 are matched against each item's getType(); 0 is none of them, and the
     * filter treats it as all types.
     */
    private static final int FORUMS_TYPE_OPTION_ITEM = 1;
    private static final int ARTICLES_TYPE_OPTION_ITEM = 2;
    private static final int BLOGS_TYPE_OPTION_ITEM = 3;
    private static final int PHOTOS_TYPE_OPTION_ITEM = 4;
    
    private List<BasicContentItem> threadbits;
    
    /**
     * Per-instance formatters turn an item's time into a dashed month-day-year date and a 12-hour
     * time with AM/PM, in the default locale and time zone.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd-yyyy");
    
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");

    public List<BasicContentItem> getThreadbits() {
        return threadbits;
    }

    public void setThreadbits(List<BasicContentItem> threadbits) {
        this.threadbits = threadbits;
    }
    
    /**
     * Always returns a list, empty when threadbits is null or nothing matches, and keeps the
     * source order. Example: code 2 on items typed 1, 2, 2, 3 yields two activity items from the
     * two type-2 items.
     */
    public List<ActivityItem> threadbitsToActivityItems(int contentTypeOptionsCode){
        List<ActivityItem> activityItems = new ArrayList<ActivityItem>();
        if(this.threadbits != null){
            for(BasicContentItem item:this.threadbits){
                boolean toAdd = false;
                // Code 0 keeps every item, including ones whose type is outside 1 to 4.
                if(contentTypeOptionsCode == 0 || contentTypeOptionsCode == item.getType()){
                    toAdd = true;
                }
                if(toAdd){
                    activityItems.add(convertToActivityItem(item));    
                }
            }
        }
        return activityItems;
    }
    
    /**
     * An item whose type matches no branch still gets user info and dates, but its section, type
     * and every info block stay unset.
     */
    private ActivityItem convertToActivityItem(BasicContentItem basicItem){
        ActivityItem activityItem = new ActivityItem();
        
        //Userinfo data
        ActivityItem.UserInfo userInfo = new ActivityItem.UserInfo();
        userInfo.setAvatarurl(basicItem.getAvatarurl());
        userInfo.setUserid(basicItem.getUserid());
        userInfo.setUsername(basicItem.getUsername());
        activityItem.setUserinfo(userInfo);
        
        //Activity data
        ActivityItem.Activity activity = new ActivityItem.Activity();
        
        //Picture items
        if(PHOTOS_TYPE_OPTION_ITEM == basicItem.getType()){
            activity.setSection(ActivityItem.SECTION_ALBUM);
            activity.setType(ActivityItem.TYPE_ALBUM_PHOTO);
        }
        //Thread items
        else if(FORUMS_TYPE_OPTION_ITEM == basicItem.getType()){
            activity.setSection(ActivityItem.SECTION_FORUM);
            activity.setType(ActivityItem.TYPE_FORUM_POST);
            ActivityItem.ForumInfo forumInfo = new ActivityItem.ForumInfo();
            forumInfo.setTitle(basicItem.getTitle());
            // The single getId() value fills the forum id, the thread id and the post's thread id,
            // and getTitle() fills both the forum and thread titles.
            forumInfo.setForumid(basicItem.getId());
            activityItem.setForuminfo(forumInfo);
            ActivityItem.ThreadInfo threadInfo = new ActivityItem.ThreadInfo();
            threadInfo.setReplycount(basicItem.getReplycount());
            threadInfo.setViews(basicItem.getViewcount());
            threadInfo.setTitle(basicItem.getTitle());
            threadInfo.setThreadid(basicItem.getId());
            activityItem.setThreadinfo(threadInfo);
            ActivityItem.PostInfo postInfo = new ActivityItem.PostInfo();
            postInfo.setThreadid(basicItem.getId());
            postInfo.setPreview(basicItem.getPreview());
            activityItem.setPostinfo(postInfo);
        }
        //Article items
        else if(ARTICLES_TYPE_OPTION_ITEM == basicItem.getType()){
            activity.setSection(ActivityItem.SECTION_CMS);
            activity.setType(ActivityItem.TYPE_CMS_ARTICLE);
            ActivityItem.ArticleInfo articleInfo = new ActivityItem.ArticleInfo();
            articleInfo.setPreview(basicItem.getPreview());
            activityItem.setArticleinfo(articleInfo);
            ActivityItem.NodeInfo nodeInfo = new ActivityItem.NodeInfo();
            nodeInfo.setNodeid(basicItem.getId());
            nodeInfo.setTitle(basicItem.getTitle());
            nodeInfo.setReplycount(basicItem.getReplycount());
            nodeInfo.setViewcount(basicItem.getViewcount());
            activityItem.setNodeInfo(nodeInfo);
        }
        //Blog items
        else if(BLOGS_TYPE_OPTION_ITEM == basicItem.getType()){
            activity.setSection(ActivityItem.SECTION_BLOG);
            activity.setType(ActivityItem.TYPE_BLOG_ENTRY);
            ActivityItem.BlogInfo blogInfo = new ActivityItem.BlogInfo();
            blogInfo.setBlog_title(basicItem.getTitle());
            blogInfo.setBlogid(basicItem.getId());
            blogInfo.setViews(basicItem.getViewcount());
            blogInfo.setPreview(basicItem.getPreview());
            activityItem.setBloginfo(blogInfo);
        }
        
        //Date items
        if(basicItem.getTime() != null){
            activity.setPostdate(dateFormatter.format(basicItem.getTime()));
            activity.setPosttime(timeFormatter.format(basicItem.getTime()));    
        }
        activityItem.setActivity(activity);
        return activityItem;
    }

   

}
