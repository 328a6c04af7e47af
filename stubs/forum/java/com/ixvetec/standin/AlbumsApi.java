// The forum stand-in's API methods for albums, pictures and their comments. Each user has albums (public, private
// or profile); a picture is an uploaded image that the forum keeps and serves back twice: as a thumbnail (the album
// grid and list) and as the full picture (slideshow, full screen). Pictures are uploaded in two steps, as the app
// does: newattachment_manageattach (content type 8, the album) keeps the file under the album's post hash, then
// album_updatepictures places it in the album with its caption. Pictures have comments and can be reported.
package com.ixvetec.standin;

import static com.ixvetec.standin.ForumStandIn.now;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AlbumsApi {
    /** The album types the forum knows (the app's new_album_types). */
    static final List<String> TYPES = Arrays.asList("public", "private", "profile");
    static final int THUMBNAIL_SIZE = 64;
    static final int COMMENTS_PER_PAGE = 10;
    /** The limits the forum gives for picture uploads (per extension). */
    static final int MAX_WIDTH = 1920;
    static final int MAX_HEIGHT = 1200;
    static final int MAX_BYTES = 500 * 1024;

    public static class Album {
        public final int id;
        public final ForumStandIn.User owner;
        public String title;
        public String description;
        public String type;
        public final long created;
        public final List<Picture> pictures = new ArrayList<Picture>();

        Album(int id, ForumStandIn.User owner, String title, String description, String type, long created) {
            this.id = id;
            this.owner = owner;
            this.title = title;
            this.description = description;
            this.type = type;
            this.created = created;
        }

        long lastPictureDate() {
            return pictures.isEmpty() ? created : pictures.get(pictures.size() - 1).dateline;
        }
    }

    public static class Picture {
        public final int id;
        public final Album album;
        public String caption;
        public final Image image;
        public final long dateline;
        public final List<PictureComment> comments = new ArrayList<PictureComment>();
        public final List<Report> reports = new ArrayList<Report>();

        Picture(int id, Album album, String caption, Image image, long dateline) {
            this.id = id;
            this.album = album;
            this.caption = caption;
            this.image = image;
            this.dateline = dateline;
        }
    }

    /** A picture's bytes and its thumbnail's, served by the forum (stored at their first use: the seed comes before
     * the forum has its address). */
    public class Image {
        public final ForumStandIn.Upload full;
        public final ForumStandIn.Upload thumbnail;
        private String url;
        private String thumbnailUrl;

        Image(int id, ForumStandIn.Upload full) {
            this.full = new ForumStandIn.Upload("album-picture-" + id + ".png", full.contentType, full.data);
            this.thumbnail = new ForumStandIn.Upload("album-thumb-" + id + ".png", "image/png", thumbnail(read(full.data)));
        }

        public String url() {
            if (url == null) {
                url = forum.storeFile(full.filename, full);
            }
            return url;
        }

        public String thumbnailUrl() {
            if (thumbnailUrl == null) {
                thumbnailUrl = forum.storeFile(thumbnail.filename, thumbnail);
            }
            return thumbnailUrl;
        }
    }

    public static class PictureComment {
        public final ForumStandIn.User user;
        public final String message;
        public final long time;

        PictureComment(ForumStandIn.User user, String message, long time) {
            this.user = user;
            this.message = message;
            this.time = time;
        }
    }

    public static class Report {
        public final ForumStandIn.User user;
        public final String reason;

        Report(ForumStandIn.User user, String reason) {
            this.user = user;
            this.reason = reason;
        }
    }

    /** An uploaded file that no album_updatepictures has placed yet. */
    public static class Attachment {
        public final int id;
        public final ForumStandIn.User user;
        public final String posthash;
        public final Image image;

        Attachment(int id, ForumStandIn.User user, String posthash, Image image) {
            this.id = id;
            this.user = user;
            this.posthash = posthash;
            this.image = image;
        }
    }

    private final ForumStandIn forum;
    public final List<Album> albums = new ArrayList<Album>();
    public final Map<Integer, Attachment> attachments = new LinkedHashMap<Integer, Attachment>();
    /** Whether the forum sends reports by e-mail (album_sendemail answers redirect_emaildisabled when not). */
    public boolean reportEmailEnabled = true;
    private int nextAlbumId = 1;
    private int nextAttachmentId = 1;

    AlbumsApi(ForumStandIn forum) {
        this.forum = forum;
        seed();
        forum.on("album_user", this::albumUser);
        forum.on("album_updatealbum", this::updateAlbum);
        forum.on("album_album", this::album);
        forum.on("newattachment_manageattach:8", this::manageAttach);
        forum.on("album_updatepictures", this::updatePictures);
        forum.on("album_picture", this::picture);
        forum.on("picturecomment_message", this::comment);
        forum.on("album_sendemail", this::report);
    }

    private void seed() {
        ForumStandIn.User member = forum.user(2);
        long day = 24 * 3600;
        long start = now() - 2 * day;
        Album holidays = addAlbum(member, "Holidays", "Pictures from the sea side", "public", start);
        addPicture(holidays, "The sea", png(80, 60, new Color(30, 90, 200), new Color(200, 230, 255)), start + 3600);
        Picture hills = addPicture(holidays, "The hills", png(60, 80, new Color(40, 140, 40), new Color(220, 240, 160)),
                start + 7200);
        hills.comments.add(new PictureComment(forum.user(1), "Lovely green.", start + day));
    }

    /** Adds an album (seed and tests); answers it. */
    public Album addAlbum(ForumStandIn.User owner, String title, String description, String type, long created) {
        Album album = new Album(nextAlbumId++, owner, title, description, type, created);
        albums.add(album);
        return album;
    }

    /** Adds a picture made of the given image bytes to an album, with its thumbnail. */
    public Picture addPicture(Album album, String caption, byte[] image, long dateline) {
        Attachment file = store(album.owner, "", new ForumStandIn.Upload("picture.png", "image/png", image));
        attachments.remove(file.id);
        Picture picture = new Picture(file.id, album, caption, file.image, dateline);
        album.pictures.add(picture);
        return picture;
    }

    public Album album(int id) {
        for (Album album : albums) {
            if (album.id == id) {
                return album;
            }
        }
        return null;
    }

    public Picture picture(int albumId, int pictureId) {
        Album album = album(albumId);
        if (album != null) {
            for (Picture picture : album.pictures) {
                if (picture.id == pictureId) {
                    return picture;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------- methods

    /** A user's albums that the caller may see, newest activity first, a page at a time. */
    private JSONObject albumUser(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User viewer = call.requireUser();
        int userId = call.intParam("userid", viewer.id);
        ForumStandIn.User owner = forum.user(userId);
        if (owner == null) {
            throw new ForumStandIn.Fail("invalidid");
        }
        List<Album> list = new ArrayList<Album>();
        for (Album album : albums) {
            if (album.owner == owner && visible(album, viewer)) {
                list.add(album);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastPictureDate(), a.lastPictureDate()));
        int perPage = Math.max(1, call.intParam("perpage", 10));
        int page = page(call.intParam("pagenumber", 1), perPage, list.size());
        JSONArray bits = new JSONArray();
        for (Album album : list.subList(Math.min((page - 1) * perPage, list.size()), Math.min(page * perPage, list.size()))) {
            Picture cover = album.pictures.isEmpty() ? null : album.pictures.get(album.pictures.size() - 1);
            JSONObject bit = new JSONObject()
                    .put("albumid", album.id)
                    .put("title_html", album.title)
                    .put("description_html", album.description)
                    .put("picturecount", album.pictures.size())
                    .put("lastpicturedate", album.lastPictureDate())
                    .put("hasthumbnail", cover == null ? 0 : 1);
            if (cover != null) {
                bit.put("attachmentid", cover.id).put("thumbnail_dateline", cover.dateline).put("pictureurl", cover.image.thumbnailUrl());
            }
            bits.put(new JSONObject().put("album", bit));
        }
        return ForumStandIn.response(new JSONObject().put("albumbits", bits).put("pagenav", pageNav(page, perPage, list.size())))
                .put("show", new JSONObject().put("add_album_option", owner == viewer ? 1 : 0));
    }

    /** Makes a new album of the caller's. */
    private JSONObject updateAlbum(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        String title = call.param("title", "").trim();
        String type = call.param("albumtype", "");
        if (title.isEmpty()) {
            throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", "title");
        }
        if (!TYPES.contains(type)) {
            throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", "albumtype");
        }
        addAlbum(user, title, call.param("description", "").trim(), type, now());
        return ForumStandIn.success("album_added_edited");
    }

    /** An album's pictures (thumbnails), a page at a time, with the post hash that uploads to it use. */
    private JSONObject album(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User viewer = call.requireUser();
        Album album = album(call.intParam("albumid", 0));
        if (album == null || !visible(album, viewer)) {
            throw new ForumStandIn.Fail("invalidid");
        }
        int perPage = Math.max(1, call.intParam("perpage", 10));
        int page = page(call.intParam("pagenumber", 1), perPage, album.pictures.size());
        JSONArray bits = new JSONArray();
        for (Picture picture : album.pictures.subList(Math.min((page - 1) * perPage, album.pictures.size()),
                Math.min(page * perPage, album.pictures.size()))) {
            bits.put(new JSONObject().put("picture", new JSONObject()
                    .put("attachmentid", picture.id)
                    .put("caption_preview", picture.caption)
                    .put("hasthumbnail", 1)
                    .put("pictureurl", picture.image.thumbnailUrl())
                    .put("thumbnail_dateline", picture.dateline)));
        }
        String poststarttime = String.valueOf(now());
        return ForumStandIn.response(new JSONObject()
                .put("albuminfo", new JSONObject().put("albumid", album.id).put("title_html", album.title)
                        .put("description_html", album.description).put("picturecount", album.pictures.size()))
                .put("picturebits", bits)
                .put("posthash", posthash(viewer, poststarttime))
                .put("poststarttime", poststarttime)
                .put("pagenav", pageNav(page, perPage, album.pictures.size())))
                .put("show", new JSONObject().put("add_picture_option", album.owner == viewer ? 1 : 0));
    }

    /** Album uploads: without a file, the limits per picture type; with one (attachment[]), keeps it. */
    private JSONObject manageAttach(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Album album = album(call.intParam("values[albumid]", 0));
        if (album == null || album.owner != user) {
            throw new ForumStandIn.Fail("invalidid");
        }
        String posthash = call.param("posthash", "");
        if (!posthash.isEmpty() && !posthash.equals(posthash(user, call.param("poststarttime", "")))) {
            throw new ForumStandIn.Fail("invalidid");
        }
        ForumStandIn.Upload upload = call.files.get("attachment[]");
        if (upload == null) {
            JSONArray types = new JSONArray();
            for (String extension : new String[] {"jpg", "png", "gif"}) {
                types.put(new JSONObject().put("extension", new JSONObject().put("extension", extension)
                        .put("width", MAX_WIDTH).put("height", MAX_HEIGHT).put("size", (MAX_BYTES / 1024) + " KB")));
            }
            return ForumStandIn.response(new JSONObject().put("attachkeybits", types));
        }
        BufferedImage image = read(upload.data);
        if (image == null || upload.data.length > MAX_BYTES || image.getWidth() > MAX_WIDTH
                || image.getHeight() > MAX_HEIGHT) {
            // no "attachments": the forum did not take the file
            return ForumStandIn.response(new JSONObject().put("errors",
                    new JSONArray().put(new JSONArray().put("upload_invalid_image").put(upload.filename))));
        }
        Attachment attachment = store(user, posthash, upload);
        return ForumStandIn.response(new JSONObject().put("attachments", new JSONArray()
                .put(new JSONObject().put("attach", new JSONObject().put("attachmentid", attachment.id)
                        .put("filename", upload.filename)))));
    }

    /** Places uploaded pictures (pictures[id][album]) in an album of the caller's, with their captions. */
    private JSONObject updatePictures(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        String posthash = call.param("posthash", "");
        Pattern name = Pattern.compile("pictures\\[(\\d+)\\]\\[album\\]");
        List<Picture> placed = new ArrayList<Picture>();
        for (String param : call.params.keySet()) {
            Matcher m = name.matcher(param);
            if (!m.matches()) {
                continue;
            }
            int id = Integer.parseInt(m.group(1));
            Attachment attachment = attachments.get(id);
            Album album = album(call.intParam(param, 0));
            if (attachment == null || attachment.user != user || !attachment.posthash.equals(posthash)
                    || album == null || album.owner != user) {
                throw new ForumStandIn.Fail("invalidid");
            }
            placed.add(new Picture(id, album, call.param("pictures[" + id + "][caption]", "").trim(), attachment.image,
                    now()));
        }
        if (placed.isEmpty()) {
            throw new ForumStandIn.Fail("noid");
        }
        for (Picture picture : placed) {
            attachments.remove(picture.id);
            picture.album.pictures.add(picture);
        }
        return ForumStandIn.success("pictures_updated");
    }

    /** One picture (full size), its neighbours in the album and a page of its comments. */
    private JSONObject picture(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User viewer = call.requireUser();
        Picture picture = visiblePicture(call, viewer);
        List<Picture> all = picture.album.pictures;
        int index = all.indexOf(picture);
        int page = page(call.intParam("pagenumber", 1), COMMENTS_PER_PAGE, picture.comments.size());
        JSONArray bits = new JSONArray();
        for (PictureComment comment : picture.comments.subList(Math.min((page - 1) * COMMENTS_PER_PAGE, picture.comments.size()),
                Math.min(page * COMMENTS_PER_PAGE, picture.comments.size()))) {
            bits.put(new JSONObject().put("message", new JSONObject().put("message", comment.message)
                    .put("userid", String.valueOf(comment.user.id)).put("username", comment.user.username)
                    .put("time", comment.time)));
        }
        return ForumStandIn.response(new JSONObject()
                .put("pictureinfo", new JSONObject().put("albumid", picture.album.id).put("attachmentid", picture.id)
                        .put("pictureurl", picture.image.url()).put("caption_html", picture.caption))
                .put("pic_location", new JSONObject()
                        .put("prev_attachmentid", index > 0 ? all.get(index - 1).id : 0)
                        .put("next_attachmentid", index < all.size() - 1 ? all.get(index + 1).id : 0))
                .put("picturecomment_commentarea", new JSONObject().put("picturecommentbits", bits)
                        .put("pagenav", pageNav(page, COMMENTS_PER_PAGE, picture.comments.size()))))
                .put("show", new JSONObject().put("picturecomment_options", true));
    }

    /** A comment of the caller's on a picture. */
    private JSONObject comment(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Picture picture = visiblePicture(call, user);
        String message = call.param("message", "").trim();
        if (message.isEmpty()) {
            throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", "message");
        }
        picture.comments.add(new PictureComment(user, message, now()));
        return ForumStandIn.success("picturecomment_thanks");
    }

    /** A report of a picture, which the forum mails to its moderators. */
    private JSONObject report(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Picture picture = visiblePicture(call, user);
        String reason = call.param("reason", "").trim();
        if (reason.isEmpty()) {
            throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", "reason");
        }
        if (!reportEmailEnabled) {
            throw new ForumStandIn.Fail("redirect_emaildisabled");
        }
        picture.reports.add(new Report(user, reason));
        return ForumStandIn.success("redirect_reportthanks");
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private Picture visiblePicture(ForumStandIn.Call call, ForumStandIn.User viewer) throws ForumStandIn.Fail {
        Picture picture = picture(call.intParam("albumid", 0), call.intParam("attachmentid", 0));
        if (picture == null || !visible(picture.album, viewer)) {
            throw new ForumStandIn.Fail("invalidid");
        }
        return picture;
    }

    /** A private album is seen by its owner only. */
    private static boolean visible(Album album, ForumStandIn.User viewer) {
        return !"private".equals(album.type) || album.owner == viewer;
    }

    /** Keeps an uploaded image and a thumbnail of it; answers the attachment waiting to be placed. */
    private Attachment store(ForumStandIn.User user, String posthash, ForumStandIn.Upload upload) {
        int id = nextAttachmentId++;
        Attachment attachment = new Attachment(id, user, posthash, new Image(id, upload));
        attachments.put(id, attachment);
        return attachment;
    }

    private static String posthash(ForumStandIn.User user, String poststarttime) {
        return ForumStandIn.md5("album-upload:" + user.id + ":" + poststarttime);
    }

    private static int page(int requested, int perPage, int total) {
        int pages = ForumStandIn.pages(total, perPage);
        return Math.min(Math.max(1, requested), pages);
    }

    /** The page navigation: the page, the number of pages and a button per page. */
    private static JSONObject pageNav(int page, int perPage, int total) throws JSONException {
        int pages = ForumStandIn.pages(total, perPage);
        JSONArray buttons = new JSONArray();
        for (int i = 1; i <= pages; i++) {
            buttons.put(new JSONObject().put("curpage", i).put("total", total)
                    .put("show", new JSONObject().put("curpage", i == page ? 1 : 0)));
        }
        return new JSONObject().put("pagenumber", page).put("totalpages", pages).put("total", total)
                .put("perpage", perPage).put("pagenav", buttons);
    }

    private static BufferedImage read(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The image scaled to fit THUMBNAIL_SIZE, as PNG bytes. */
    private static byte[] thumbnail(BufferedImage image) {
        double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return encode(thumb);
    }

    /** A small real PNG: a gradient from one colour to another. */
    public static byte[] png(int width, int height, Color from, Color to) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, from, width, height, to));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return encode(image);
    }

    private static byte[] encode(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
