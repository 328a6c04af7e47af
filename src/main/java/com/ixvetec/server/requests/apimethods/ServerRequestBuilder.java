/*
 * Assembles request objects for the forum server without sending them. Almost every method follows
 * the same shape: it creates a concrete request, fills a ServerRequestParams through that request
 * type's static factory, attaches the caller's listener and returns the object so the caller can
 * run or cancel it. The builder has no instance fields, so one call never affects another. The one
 * outside input is the current user id, which two composite builders read from ServicesManager at
 * build time. Composite builders pack the parameters of several server steps into one
 * ServerRequestParams, adding the later steps as extra info. The home search is split into two
 * builders: the caller carries the String from the first request's listener into the second
 * builder's searchId.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.IServerRequest.UploadServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.UploadServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.List;

/**
 * 
 * This class creates all Server Requests to be run.
 * 
 */
public class ServerRequestBuilder {
	
	/**
	 * Public string constants for callers. No method in this class reads them, and
	 * buildBlogListServerRequest forwards any blogType it receives without comparing it to these
	 * values.
	 */
	public static final String BLOGTYPE_RECENT = "recent";
	public static final String BLOGTYPE_BEST = "best";
	
	/**
	 * Creates a request used to initialize the application.
	 * No user, password needed.
	 */
	public ApiInitServerRequest buildApiInitServerRequest(final ServerRequestListener<InitData> listener,
			String clientName, String clientVersion, 
			String platformName, String platformVersion,
			String uniqueId) 
	{
		// Building sends nothing, because no run or execute call is made here, so the caller
		// decides when the returned request goes out. The five client and platform strings reach
		// the parameter factory unchanged, and the listener is typed for InitData.
		final ApiInitServerRequest serverRequest = new ApiInitServerRequest();
		final ServerRequestParams requestParams = 
				ApiInitServerRequest.createServerRequestParams(clientName, clientVersion, platformName, platformVersion, uniqueId);
		serverRequest.setServerRequestParams(requestParams);
		serverRequest.setServerRequestListener(listener);
		return serverRequest;
	}
	
	/**
	 * Creates a request used to log in to the forum.
	 */
	public LoginServerRequest buildLoginServerRequest(final ServerRequestListener<LoginInfo> listener,
			String userName, String md5PasswordUtf) 
	{
		final LoginServerRequest serverRequest = new LoginServerRequest();
		// The password string is forwarded exactly as received. No hashing or encoding happens in
		// this method, so any transformation the server expects must already have been applied by
		// the caller.
		final ServerRequestParams requestParams = LoginServerRequest.createServerRequestParams(userName, md5PasswordUtf);
		serverRequest.setServerRequestParams(requestParams);
		serverRequest.setServerRequestListener(listener);
		return serverRequest;		
	}
	
	/**
	 * Takes no credentials: the parameter factory is called with no arguments. The listener is
	 * typed for LoginInfo, the same result type as the login request.
	 */
	public LogoutServerRequest buildLogoutServerRequest(final ServerRequestListener<LoginInfo> listener) 
	{
		final LogoutServerRequest serverRequest = new LogoutServerRequest();
		final ServerRequestParams requestParams = LogoutServerRequest.createServerRequestParams();
		serverRequest.setServerRequestParams(requestParams);
		serverRequest.setServerRequestListener(listener);
		return serverRequest;		
	}
	
	/**
	 * Creates a request used to renew the access_token.
	 */
	public AccessTokenRenewalServerRequest buildAccessTokenRenewalServerRequest(final ServerRequestListener<InitData> listener, 
			String clientName, String clientVersion, String platformName, String platformVersion, String uniqueId, 
			String userName, String md5PasswordUtf) {
		// Combines the five client and platform strings of the init request with the user name and
		// password of the login request into one parameter set. It reports InitData like
		// buildApiInitServerRequest, so a single request carries both the client identity and the
		// credentials.
		final AccessTokenRenewalServerRequest serverRequest = new AccessTokenRenewalServerRequest();
		final ServerRequestParams serverRequestParams = AccessTokenRenewalServerRequest.createServerRequestParams(
				clientName, clientVersion, platformName, platformVersion, uniqueId, userName, md5PasswordUtf);
		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		return serverRequest;		
	}

	public MemberServerRequest buildMemberServerRequest(final ServerRequestListener<PaginableServerResponse<MemberResponse>> listener, 
			final String userId, final String pageType) 
	{
		// The same pageType goes into the constructor and, together with userId, into the
		// parameter factory, so the request object and its parameters cannot disagree within one
		// call. Results arrive as a PaginableServerResponse of MemberResponse.
		final MemberServerRequest memberServerRequest = new MemberServerRequest(pageType);
		
		final ServerRequestParams serverRequestParams = MemberServerRequest.createMemberRequestParams(userId, pageType);
		memberServerRequest.setServerRequestParams(serverRequestParams);
		memberServerRequest.setServerRequestListener(listener);
	    
	    return memberServerRequest;
	}
	
	public ForumServerRequest buildForumServerRequest(final ServerRequestListener<ApiForumResponse> listener) 
	{
		// The parameter factory takes no arguments. The listener receives one ApiForumResponse
		// rather than a paginated wrapper.
		final ForumServerRequest forumServerRequest = new ForumServerRequest();
		final ServerRequestParams serverRequestParams = ForumServerRequest.createForumRequestParams();
		forumServerRequest.setServerRequestParams(serverRequestParams);
		forumServerRequest.setServerRequestListener(listener);
	    
	    return forumServerRequest;
	}
	
	/**
	 * The declared return type is the more general SearchProcessServerRequest, although the object
	 * is a SearchHomeProcessServerRequest. options is dereferenced eight times, so a null options
	 * object throws NullPointerException after the request is constructed but before anything is
	 * returned. The String that this listener receives has the same type that
	 * buildSearchHomeShowResultsServerRequest takes as searchId.
	 */
	public SearchProcessServerRequest buildSearchHomeProcessServerRequest(final String query, final GlobalSearchOptionsActivity.GlobalSearchOptions options, final ServerRequestListener<String> searchRequestListener)
	{
		final SearchHomeProcessServerRequest searchHomeProcessServerRequest = new SearchHomeProcessServerRequest();
		
		// The arguments are positional: the search target, then the query, then the keyword,
		// username and tag flags, then sort, date, order and before/after. Swapping two of the
		// boolean flags would still compile and would silently change the search.
		final ServerRequestParams serverRequestParams = SearchHomeProcessServerRequest.createSearchHomeRequestParams(options.getSearchFor(), query, options.isKeywordSearch(), options.isUsernameSearch(), options.isTagSearch(),
				options.getSortBy(), options.getSearchDate(), options.getOrder(), options.getBeforeAfter());
		
		searchHomeProcessServerRequest.setServerRequestParams(serverRequestParams);
		searchHomeProcessServerRequest.setServerRequestListener(searchRequestListener);
		
		return searchHomeProcessServerRequest;
	}
	
	/**
	 * Second half of the home search. searchId must be supplied by the caller, usually carried
	 * over from the process request's listener. This builder only wraps the value and does not
	 * check it.
	 */
	public SearchShowResultsServerRequest<GlobalSearchResponse> buildSearchHomeShowResultsServerRequest(String searchId, final ServerRequestListener<PaginableServerResponse<GlobalSearchResponse>> searchRequestListener)
	{
		final SearchShowResultsHomeServerRequest searchShowResultsHomeServerRequest = new SearchShowResultsHomeServerRequest();
		
		// The parameters come from the NoPage factory, called on the base class
		// SearchShowResultsServerRequest rather than on the home subclass. No page number is fixed
		// here, even though the listener expects a PaginableServerResponse.
		final ServerRequestParams serverRequestParams = SearchShowResultsServerRequest.createSearchShowResultsParamsNoPage(searchId);
		
		searchShowResultsHomeServerRequest.setServerRequestParams(serverRequestParams);
		searchShowResultsHomeServerRequest.setServerRequestListener(searchRequestListener);
		
		return searchShowResultsHomeServerRequest;
	}

	public ForumListServerRequest buildForumListServerRequest(final ServerRequestListener<List<Forum>> listener) 
	{
		final ForumListServerRequest forumListServerRequest = new ForumListServerRequest();
		// Unlike most builders here, setServerRequestParams is not called: only the listener is
		// attached before the request is returned.
		forumListServerRequest.setServerRequestListener(listener);
	    
	    return forumListServerRequest;
	}

	public ForumDisplayServerRequest buildForumDisplayServerRequest(final String forumId, String pass, 
				final ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayRequestlistener) 
	{
		final ForumDisplayServerRequest forumDisplayServerRequest = new ForumDisplayServerRequest();
		
		// forumId and pass are the only inputs. pass is forwarded as given, including null or
		// empty values, with no check here.
		final ServerRequestParams serverRequestParams = ForumDisplayServerRequest.createForumDisplayRequestParams(forumId, pass);
		forumDisplayServerRequest.setServerRequestParams(serverRequestParams);
		forumDisplayServerRequest.setServerRequestListener(forumDisplayRequestlistener);
	    
	    return forumDisplayServerRequest;
	}

	/**
	 * Creates ShowThreadServerRequest.
	 * @param threadId - Thread id.
	 * @param pass - Forum password.
	 * @param jumpToFUP - Whether to jump to the first unread post.
	 * @param listener - Listener for return result.
	 * @return ShowThreadServerRequest used for returning the result. Also used to call Cancel if it is needed.
	 */
	public ShowThreadServerRequest buildShowThreadServerRequest(final String threadId, String pass, final boolean jumpToFUP, 
				final ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) 
	{
		// Only a true jumpToFUP reaches the boolean constructor. For false the no-argument
		// constructor is used instead, so ShowThreadServerRequest(false) is never called. Example:
		// jumpToFUP = true builds new ShowThreadServerRequest(true), and jumpToFUP = false builds
		// new ShowThreadServerRequest().
		ShowThreadServerRequest showThreadServerRequest;
		if (jumpToFUP) {
			showThreadServerRequest = new ShowThreadServerRequest(jumpToFUP);
		} else {
			showThreadServerRequest = new ShowThreadServerRequest();
		}
		
		// The parameter set depends only on threadId and pass. jumpToFUP affects the request
		// object alone, never the parameters.
		final ServerRequestParams serverRequestParams = ShowThreadServerRequest.createServerRequestParams(
				threadId, pass);

		showThreadServerRequest.setServerRequestParams(serverRequestParams);
		showThreadServerRequest.setServerRequestListener(listener);
	    
	    return showThreadServerRequest;
	}
	
	/**
	 * Watch the argument order against the other overload. Here the second String is postId and
	 * the third is pass, while in the boolean overload the second String is pass. postId goes both
	 * into the constructor and into the three-argument parameter factory.
	 */
	public ShowThreadServerRequest buildShowThreadServerRequest(final String threadId, final String postId, 
				String pass, final ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) 
	{
		ShowThreadServerRequest showThreadServerRequest = new ShowThreadServerRequest(postId);

		final ServerRequestParams serverRequestParams = ShowThreadServerRequest.createServerRequestParams(
				threadId, postId, pass);
		showThreadServerRequest.setServerRequestParams(serverRequestParams);
		showThreadServerRequest.setServerRequestListener(listener);
	    
	    return showThreadServerRequest;
	}

	/**
	 * Builds a composite search. A process request and a show-results request are created and
	 * handed to a SearchCompleteServerRequest, which is the object returned to the caller. The
	 * bean Thread is written fully qualified because java.lang.Thread is imported implicitly and
	 * would otherwise be the one meant.
	 */
	public SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> buildSearchThreadCompleteServerRequest(final List<Forum> forums, 
			final String searchQuery, 
			final ServerRequestListener<PaginableServerResponse<List<com.ixvetec.model.beans.Thread>>> listener) 
	{		
		final SearchThreadProcessServerRequest searchThreadProcessServerRequest = new SearchThreadProcessServerRequest();
		
		// The parameters are built from the forum list and the query for the process step. They
		// are later set on the composite, not on the process request itself.
		final ServerRequestParams serverRequestParams = SearchThreadProcessServerRequest.createSearchThreadRequestParams(forums, searchQuery);
		
		// The show-results request gets no parameters in this method. Only the composite holds the
		// parameter set built above.
		final SearchThreadShowResultsServerRequest searchThreadShowResultsServerRequest = new SearchThreadShowResultsServerRequest();
		
		final SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>>();
		// The cast only restates the show-results request as a SearchShowResultsServerRequest of a
		// thread list, matching the composite's type argument. The process request is passed first
		// and the show-results request second.
		searchCompleteServerRequest.setSearchApiMethods(searchThreadProcessServerRequest, 
				(SearchShowResultsServerRequest<List<com.ixvetec.model.beans.Thread>>)searchThreadShowResultsServerRequest);
		searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
		searchCompleteServerRequest.setServerRequestListener(listener);
		
		return searchCompleteServerRequest;
	}
	
	/**
	 * Same two-step composite as the thread search, but scoped by one threadid instead of a forum
	 * list, and yielding pages of Post lists.
	 */
	public SearchCompleteServerRequest<List<Post>> buildSearchPostCompleteServerRequest(final String threadid, 
			final String searchQuery, final ServerRequestListener<PaginableServerResponse<List<Post>>> listener) 
	{		
		final SearchPostProcessServerRequest searchPostProcessServerRequest = new SearchPostProcessServerRequest();
		
		// The parameters come from the post process factory and are attached to the composite
		// below. The show-results request keeps none of its own.
		final ServerRequestParams serverRequestParams = SearchPostProcessServerRequest.createRequestParams(threadid, searchQuery);
		
		final SearchPostShowResultsServerRequest searchPostShowResultsServerRequest = new SearchPostShowResultsServerRequest();
		
		final SearchCompleteServerRequest<List<Post>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Post>>();
		searchCompleteServerRequest.setSearchApiMethods(searchPostProcessServerRequest, 
				(SearchShowResultsServerRequest<List<Post>>)searchPostShowResultsServerRequest);
		searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
		searchCompleteServerRequest.setServerRequestListener(listener);
		
		return searchCompleteServerRequest;
	}
	
	public DoAddSubscriptionServerRequest buildDoAddSubscriptionServerRequest(final String forumId, final String threadId, 
			String pass, final ServerRequestListener<Boolean> listener) 
	{		
		// Takes the same three inputs as buildRemoveSubscriptionServerRequest in the same order,
		// so the two builders differ only in the request class. The listener receives a Boolean
		// outcome.
		final DoAddSubscriptionServerRequest doAddSubscriptionServerRequest = new DoAddSubscriptionServerRequest();
		final ServerRequestParams serverRequestParams = DoAddSubscriptionServerRequest.createServerRequestParams(forumId, threadId, pass);		
		doAddSubscriptionServerRequest.setServerRequestParams(serverRequestParams);
		doAddSubscriptionServerRequest.setServerRequestListener(listener);
	    
	    return doAddSubscriptionServerRequest;
	}
	
	public RemoveSubscriptionServerRequest buildRemoveSubscriptionServerRequest(final String forumId, final String threadId, 
			String pass, final ServerRequestListener<Boolean> listener) 
	{		
		// Counterpart of the add-subscription builder. forumId, threadId and pass are passed
		// through unchanged.
		final RemoveSubscriptionServerRequest removeSubscriptionServerRequest = new RemoveSubscriptionServerRequest();
		final ServerRequestParams serverRequestParams = RemoveSubscriptionServerRequest.createServerRequestParams(forumId, threadId, pass);		
		removeSubscriptionServerRequest.setServerRequestParams(serverRequestParams);
		removeSubscriptionServerRequest.setServerRequestListener(listener);
	    
	    return removeSubscriptionServerRequest;
	}

	/**
	 * The listener receives a HashInfo, a type from this package. forumPassMd5 is forwarded
	 * unchanged.
	 */
	public NewThreadServerRequest buildNewThreadServerRequest(final ServerRequestListener<HashInfo> listener, String forumId, String  forumPassMd5) {
		final NewThreadServerRequest serverRequest = new NewThreadServerRequest();

		final ServerRequestParams serverRequestParams = NewThreadServerRequest.createServerRequestParams(forumId, forumPassMd5);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	/**
	 * Returns one composite request that carries the parameters for several steps. The base set is
	 * exactly what buildNewThreadServerRequest would build, and the posting and attachment steps
	 * are appended to the same object as extra info.
	 */
	public NewThreadCompleteServerRequest buildNewThreadCompleteServerRequest(final ServerRequestListener<Boolean> listener, 
			String  forumId, String forumPassMd5, String message, String subject, String prefix, String taglist, List<String> attachments) {
		final NewThreadCompleteServerRequest serverRequest = new NewThreadCompleteServerRequest();

		// Reusing NewThreadServerRequest's factory means the first step of the composite asks the
		// server for the same thing a standalone new-thread request would.
		final ServerRequestParams serverRequestParams = NewThreadServerRequest.createServerRequestParams(forumId, forumPassMd5);

		// The current user id is read from ServicesManager's authenticator now, at build time, not
		// when the request runs, so a request built earlier keeps the id it captured. forumId and
		// forumPassMd5 are passed a second time because the posting step's extra info is kept
		// apart from the base parameters.
		PostThreadServerRequest.addParamsAsExtraInfo(serverRequestParams, forumId, forumPassMd5, message, subject, prefix, taglist, ServicesManager.getAuthenticator().getUserId());
		
		// Attachment info is added only for a non-null, non-empty list; otherwise the composite
		// carries no attachment step. Here the forumId slot is filled, the thread and post slots
		// are null and the flag is false. buildEditPostCompleteServerRequest is the only builder
		// that sets that flag to true.
		if (attachments != null && !attachments.isEmpty()) {
			NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(serverRequestParams, forumId, null, null, false, attachments);
		}
		
		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}
	
	public NewReplyCompleteServerRequest buildNewReplyCompleteServerRequest(final ServerRequestListener<Boolean> listener, 
			final String threadId, final String forumPassMd5, final String message, final String subject, final boolean subscribed, final List<String> attachments) {
		final NewReplyCompleteServerRequest serverRequest = new NewReplyCompleteServerRequest();

		// The base parameters come from NewReplyServerRequest, the same set that
		// buildNewReplyServerRequest builds for threadId and forumPassMd5.
		final ServerRequestParams serverRequestParams = NewReplyServerRequest.createServerRequestParams(threadId, forumPassMd5);

		// subscribed becomes the string "1" for true and "0" for false, so true yields "1".
		// buildNewReplyPostReplyServerRequest instead takes this string from its caller as is. The
		// user id is read from the authenticator at build time.
		NewReplyPostReplyServerRequest.addParamsAsExtraInfo(serverRequestParams, threadId, forumPassMd5, message, subject,
				ServicesManager.getAuthenticator().getUserId(), subscribed ? "1" : "0");
		// Attachment info is keyed by threadId alone: the forum and post slots are null and the
		// flag is false. It is added only when the list is non-null and non-empty.
		if (attachments != null && !attachments.isEmpty()) {
			NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(serverRequestParams, null, threadId, null, false, attachments);
		}

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);

		return serverRequest;
	}


	public BlogListServerRequest buildBlogListServerRequest(final ServerRequestListener<PaginableServerResponse<BlogListResponse>> listener,
										String blogType, String categoryId, String userId, String userName, String tagList) {

		// All five filters are forwarded to the parameter factory as given. Nothing here checks
		// them or rejects null, and the results arrive paginated.
		final BlogListServerRequest serverRequest = new BlogListServerRequest();
		final ServerRequestParams serverRequestParams = BlogListServerRequest.createRequestParams(blogType, categoryId, userId, userName, tagList);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public InlinemodOpenServerRequest buildInlinemodOpenServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// The ids list goes to the factory unchanged. This method does not copy, filter or check
		// it, so a null or empty list is passed straight through.
		final InlinemodOpenServerRequest inlinemodOpenServerRequest = new InlinemodOpenServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodOpenServerRequest.createServerRequestParams(ids);
		inlinemodOpenServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodOpenServerRequest.setServerRequestListener(listener);

		return inlinemodOpenServerRequest;
	}

	public InlinemodCloseServerRequest buildInlinemodCloseServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// Same shape as the open builder. Only the request class differs, and the ids list is
		// forwarded unchanged.
		final InlinemodCloseServerRequest inlinemodCloseServerRequest = new InlinemodCloseServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodCloseServerRequest.createServerRequestParams(ids);
		inlinemodCloseServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodCloseServerRequest.setServerRequestListener(listener);

		return inlinemodCloseServerRequest;
	}
	
	public InlinemodApproveThreadServerRequest buildInlinemodApproveThreadServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// Thread approval by id list. Only the request's own parameters are built; no extra info
		// is appended.
		final InlinemodApproveThreadServerRequest inlinemodApproveThreadServerRequest = new InlinemodApproveThreadServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodApproveThreadServerRequest.createServerRequestParams(ids);
		inlinemodApproveThreadServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodApproveThreadServerRequest.setServerRequestListener(listener);

		return inlinemodApproveThreadServerRequest;
	}

	public InlinemodUnapproveThreadServerRequest buildInlinemodUnapproveThreadServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// Thread unapproval by id list, built exactly like approval with a different request
		// class.
		final InlinemodUnapproveThreadServerRequest inlinemodUnapproveThreadServerRequest = new InlinemodUnapproveThreadServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodUnapproveThreadServerRequest.createServerRequestParams(ids);
		inlinemodUnapproveThreadServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodUnapproveThreadServerRequest.setServerRequestListener(listener);

		return inlinemodUnapproveThreadServerRequest;
	}

	public InlinemodDoMoveThreadsServerRequest buildInlinemodDoMoveThreadServerRequest(final List<String> ids, final String destForumId, final ServerRequestListener<Boolean> listener) {
		// Moves every listed thread to one destination forum. destForumId is a single String
		// shared by all ids.
		final InlinemodDoMoveThreadsServerRequest inlinemodDoMoveThreadServerRequest = new InlinemodDoMoveThreadsServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodDoMoveThreadsServerRequest.createServerRequestParams(ids, destForumId);
		inlinemodDoMoveThreadServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodDoMoveThreadServerRequest.setServerRequestListener(listener);

		return inlinemodDoMoveThreadServerRequest;
	}

	public PostingCopyThreadServerRequest buildPostingCopyThreadServerRequest(final String threadId, final String destForumId, final ServerRequestListener<Boolean> listener) {
		// Copies a single thread given by threadId, not a list, unlike the inline moderation
		// builders around it.
		final PostingCopyThreadServerRequest postingCopyThreadServerRequest = new PostingCopyThreadServerRequest();

		final ServerRequestParams serverRequestParams = PostingCopyThreadServerRequest.createServerRequestParams(threadId, destForumId);

		postingCopyThreadServerRequest.setServerRequestParams(serverRequestParams);
		postingCopyThreadServerRequest.setServerRequestListener(listener);

		return postingCopyThreadServerRequest;
	}

	public NewReplyServerRequest buildNewReplyServerRequest(final ServerRequestListener<HashInfo> listener, String threadId, String forumPassMd5) {
		// The listener receives a HashInfo. NewReplyCompleteServerRequest reuses this same
		// parameter factory for its first step.
		final NewReplyServerRequest serverRequest = new NewReplyServerRequest();

		final ServerRequestParams serverRequestParams = NewReplyServerRequest.createServerRequestParams(threadId, forumPassMd5);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public EditPostServerRequest buildEditPostServerRequest(final ServerRequestListener<HashInfo> listener, String postID, String forumPassword) {
		// The listener receives a HashInfo. The parameter factory used here is also the first step
		// of buildEditPostCompleteServerRequest.
		final EditPostServerRequest serverRequest = new EditPostServerRequest();

		final ServerRequestParams serverRequestParams = EditPostServerRequest.createServerRequestParams(postID, forumPassword);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public BlogPostNewBlog buildBlogPostNewBlogServerRequest(final ServerRequestListener<BlogPostNewBlogResponse> listener, String userId) {
		// The only input is userId. The listener receives a BlogPostNewBlogResponse.
		final BlogPostNewBlog serverRequest = new BlogPostNewBlog();
		final ServerRequestParams serverRequestParams = BlogPostNewBlog.createServerRequestParams(userId);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public BlogPostEditBlogServerRequest buildBlogPostEditBlogServerRequest(final ServerRequestListener<BlogPostEditBlogResponse> listener, String blogId) {
		// Addresses an existing blog by blogId, and the listener receives a
		// BlogPostEditBlogResponse.
		final BlogPostEditBlogServerRequest serverRequest = new BlogPostEditBlogServerRequest();
		final ServerRequestParams serverRequestParams = BlogPostEditBlogServerRequest.createServerRequestParams(blogId);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public BlogPostCommentServerRequest buildBlogPostCommentServerRequest(final ServerRequestListener<HashInfo> listener, String blogId) {
		// Built from blogId alone, with the listener receiving a HashInfo, like the new-reply and
		// edit-post builders.
		final BlogPostCommentServerRequest serverRequest = new BlogPostCommentServerRequest();
		final ServerRequestParams serverRequestParams = BlogPostCommentServerRequest.createServerRequestParams(blogId);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public NewReplyPostReplyServerRequest buildNewReplyPostReplyServerRequest(	String threadId, String forumPass,
																				String title, String message, String loggedInUser,
																				String subscribed, String poststarttime, String posthash, 
																				final ServerRequestListener<Boolean> listener) {

		// Single-step reply in which the caller supplies everything, including poststarttime,
		// posthash, the subscribed string and loggedInUser. Nothing is read from ServicesManager
		// here. The listener is the last parameter rather than the first.
		NewReplyPostReplyServerRequest newReplyPostReplyServerRequest = new NewReplyPostReplyServerRequest();
		
		final ServerRequestParams serverRequestParams = NewReplyPostReplyServerRequest.createServerRequestParams(
				 threadId, forumPass, title, message, loggedInUser, subscribed, poststarttime, posthash);

		newReplyPostReplyServerRequest.setServerRequestParams(serverRequestParams);
		newReplyPostReplyServerRequest.setServerRequestListener(listener);
		
		return newReplyPostReplyServerRequest;
	}
	
	public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(String title, String message,
									final ServerRequestListener<BlogPostEditBlogResponse> listener) {
		// Overload that takes only title and message. It is resolved at compile time by the
		// argument list: (String, String, listener).
		final BlogPostUpdateBlog request = new BlogPostUpdateBlog();
		final ServerRequestParams serverRequestParams = BlogPostUpdateBlog.createServerRequestParams(title, message);

		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		
		return request;
	}
	
	public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(String title, String message, String blogId,
									final ServerRequestListener<BlogPostEditBlogResponse> listener) {
		// Overload that adds a blogId String as the third factory argument. A String third
		// argument selects this overload rather than the options one.
		final BlogPostUpdateBlog request = new BlogPostUpdateBlog();
		final ServerRequestParams serverRequestParams = BlogPostUpdateBlog.createServerRequestParams(title, message, blogId);

		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		
		return request;
	}
	
	public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(String title, String message, BlogPublishOptions options,
									final ServerRequestListener<BlogPostEditBlogResponse> listener) {
		// Overload whose third argument is a BlogPublishOptions object. All three overloads build
		// the same request class and report to the same listener type.
		final BlogPostUpdateBlog request = new BlogPostUpdateBlog();
		final ServerRequestParams serverRequestParams = BlogPostUpdateBlog.createServerRequestParams(title, message, options);

		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		
		return request;
	}

	public BlogPostPostCommentServerRequest buildBlogPostPostCommentsServerRequest(String message, String blogId, 
																	final ServerRequestListener<Boolean> listener) {
		// message comes first and blogId second, the reverse of the order in which most builders
		// here take an id and then content.
		final BlogPostPostCommentServerRequest serverRequest = new BlogPostPostCommentServerRequest();
		final ServerRequestParams serverRequestParams = BlogPostPostCommentServerRequest.createServerRequestParams(message, blogId);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public InlinemodStickServerRequest buildInlinemodStickServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// Thread stick by id list, forwarded unchanged to the factory.
		final InlinemodStickServerRequest inlinemodStickServerRequest = new InlinemodStickServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodStickServerRequest.createServerRequestParams(ids);
		inlinemodStickServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodStickServerRequest.setServerRequestListener(listener);

		return inlinemodStickServerRequest;
	}

	public InlinemodUnstickServerRequest buildInlinemodUnstickServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// Thread unstick, built like the stick builder with a different request class.
		final InlinemodUnstickServerRequest inlinemodUnstickServerRequest = new InlinemodUnstickServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodUnstickServerRequest.createServerRequestParams(ids);
		inlinemodUnstickServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodUnstickServerRequest.setServerRequestListener(listener);

		return inlinemodUnstickServerRequest;
	}

	public InlinemodDoDeleteThreadsServerRequest buildInlinemodDoDeleteThreadsServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// Deletes threads by id list. Only the request's own parameters are built; no extra info
		// is appended.
		final InlinemodDoDeleteThreadsServerRequest inlinemodDoDeleteThreadsServerRequest = new InlinemodDoDeleteThreadsServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodDoDeleteThreadsServerRequest.createServerRequestParams(ids);
		inlinemodDoDeleteThreadsServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodDoDeleteThreadsServerRequest.setServerRequestListener(listener);

		return inlinemodDoDeleteThreadsServerRequest;
	}

	public InlinemodUndeleteThreadServerRequest buildInlinemodUndeleteThreadServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		// Thread undelete by id list, with a single parameter set.
		final InlinemodUndeleteThreadServerRequest inlinemodUndeleteServerRequest = new InlinemodUndeleteThreadServerRequest();

		final ServerRequestParams serverRequestParams = InlinemodUndeleteThreadServerRequest.createServerRequestParams(ids);
		inlinemodUndeleteServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodUndeleteServerRequest.setServerRequestListener(listener);

		return inlinemodUndeleteServerRequest;
	}

	/**
	 * Builds a two-step request in which both steps work on the same ids list.
	 */
	public InlinemodDeleteThreadSpamServerRequest buildInlinemodDeleteThreadSpamServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		final InlinemodDeleteThreadSpamServerRequest inlinemodDeleteThreadSpamServerRequest = new InlinemodDeleteThreadSpamServerRequest();

		// The base parameters come from InlinemodSpamThreadServerRequest, not from the class being
		// returned.
		final ServerRequestParams serverRequestParams = InlinemodSpamThreadServerRequest.createServerRequestParams(ids);
		
		// The same ids are then appended as InlinemodDoDeleteSpamServerRequest extra info into
		// that same parameter object.
		InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);
		inlinemodDeleteThreadSpamServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodDeleteThreadSpamServerRequest.setServerRequestListener(listener);

		return inlinemodDeleteThreadSpamServerRequest;
	}
	
	public InlinemodApproveAttachmentsServerRequest buildInlinemodApproveAttachmentsServerRequest(final List<String> ids, 
																final ServerRequestListener<Boolean> listener) {
		final InlinemodApproveAttachmentsServerRequest inlinemodApproveAttachmentsServerRequest = new InlinemodApproveAttachmentsServerRequest();
		// Besides the request's own parameters, the same ids are appended as
		// InlinemodDoDeleteSpamServerRequest extra info into the same parameter object.
		final ServerRequestParams serverRequestParams = InlinemodApproveAttachmentsServerRequest.createServerRequestParams(ids);
		InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);
		inlinemodApproveAttachmentsServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodApproveAttachmentsServerRequest.setServerRequestListener(listener);

		return inlinemodApproveAttachmentsServerRequest;
	}

	public InlinemodUnapproveAttachmentsServerRequest buildInlinemodUnapproveAttachmentsServerRequest(final List<String> ids, 
																final ServerRequestListener<Boolean> listener) {
		final InlinemodUnapproveAttachmentsServerRequest inlinemodUnapproveAttachmentsServerRequest = new InlinemodUnapproveAttachmentsServerRequest();
		// Only the request's own parameters are built from ids, and nothing else is added.
		final ServerRequestParams serverRequestParams = InlinemodUnapproveAttachmentsServerRequest.createServerRequestParams(ids);
		inlinemodUnapproveAttachmentsServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodUnapproveAttachmentsServerRequest.setServerRequestListener(listener);

		return inlinemodUnapproveAttachmentsServerRequest;
	}

	public InlinemodDoDeletePostServerRequest buildInlinemodDoDeletePostServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		final InlinemodDoDeletePostServerRequest inlinemodDoDeletePostServerRequest = new InlinemodDoDeletePostServerRequest();

		// Post deletion: the ids feed both the request's own parameters and the
		// InlinemodDoDeleteSpamServerRequest extra info appended next.
		final ServerRequestParams serverRequestParams = InlinemodDoDeletePostServerRequest.createServerRequestParams(ids);
		InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);
		inlinemodDoDeletePostServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodDoDeletePostServerRequest.setServerRequestListener(listener);

		return inlinemodDoDeletePostServerRequest;
	}

	public InlinemodUndeletePostServerRequest buildInlinemodUndeletePostServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		final InlinemodUndeletePostServerRequest inlinemodUndeletePostServerRequest = new InlinemodUndeletePostServerRequest();

		// Post undelete, using the same two-part parameter construction as post deletion.
		final ServerRequestParams serverRequestParams = InlinemodUndeletePostServerRequest.createServerRequestParams(ids);
		InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);
		inlinemodUndeletePostServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodUndeletePostServerRequest.setServerRequestListener(listener);

		return inlinemodUndeletePostServerRequest;
	}
	
	public InlinemodApprovePostServerRequest buildInlinemodApprovePostServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		final InlinemodApprovePostServerRequest inlinemodApprovePostServerRequest = new InlinemodApprovePostServerRequest();

		// Post approval. The parameters are built from ids, and then the same ids are appended as
		// InlinemodDoDeleteSpamServerRequest extra info.
		final ServerRequestParams serverRequestParams = InlinemodApprovePostServerRequest.createServerRequestParams(ids);
		InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);
		inlinemodApprovePostServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodApprovePostServerRequest.setServerRequestListener(listener);

		return inlinemodApprovePostServerRequest;
	}

	public InlinemodUnapprovePostServerRequest buildInlinemodUnapprovePostServerRequest(final List<String> ids, final ServerRequestListener<Boolean> listener) {
		final InlinemodUnapprovePostServerRequest inlinemodUnapprovePostServerRequest = new InlinemodUnapprovePostServerRequest();

		// Post unapproval, built like approval with a different request class.
		final ServerRequestParams serverRequestParams = InlinemodUnapprovePostServerRequest.createServerRequestParams(ids);
		InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);
		inlinemodUnapprovePostServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodUnapprovePostServerRequest.setServerRequestListener(listener);

		return inlinemodUnapprovePostServerRequest;
	}
	
	public InlinemodDoMovePostServerRequest buildInlinemodDoMovePostServerRequest(final List<String> ids, final String destForumId, final String title, final ServerRequestListener<Boolean> listener) {
		final InlinemodDoMovePostServerRequest inlinemodDoMovePostServerRequest = new InlinemodDoMovePostServerRequest();

		// Moves posts: ids, destForumId and title all go to the factory together, and the title is
		// passed on as given.
		final ServerRequestParams serverRequestParams = InlinemodDoMovePostServerRequest.createServerRequestParams(ids, destForumId, title);
		inlinemodDoMovePostServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodDoMovePostServerRequest.setServerRequestListener(listener);

		return inlinemodDoMovePostServerRequest;
	}

	public InlinemodDoCopyPostServerRequest buildInlinemodDoCopyPostServerRequest(final List<String> ids, final String destForumId, final String title, final ServerRequestListener<Boolean> listener) {
		final InlinemodDoCopyPostServerRequest inlinemodDoCopyPostServerRequest = new InlinemodDoCopyPostServerRequest();

		// Same three inputs as the post-move builder, but a copy request class.
		final ServerRequestParams serverRequestParams = InlinemodDoCopyPostServerRequest.createServerRequestParams(ids, destForumId, title);
		inlinemodDoCopyPostServerRequest.setServerRequestParams(serverRequestParams);
		inlinemodDoCopyPostServerRequest.setServerRequestListener(listener);

		return inlinemodDoCopyPostServerRequest;
	}

	public ReportSendEmailServerRequest buildReportSendemailServerRequest(String id, String reason, final ServerRequestListener<Boolean> listener) {
		// The target id is a String here, while buildPrivateSendemailServerRequest takes an int
		// id.
		final ReportSendEmailServerRequest reportSendemailServerRequest = new ReportSendEmailServerRequest();
		final ServerRequestParams serverRequestParams = ReportSendEmailServerRequest.createServerRequestParams(id, reason);

		reportSendemailServerRequest.setServerRequestParams(serverRequestParams);
		reportSendemailServerRequest.setServerRequestListener(listener);
		
		return reportSendemailServerRequest;
	}

	public PrivateSendEmailServerRequest buildPrivateSendemailServerRequest(int id, String reason, final ServerRequestListener<Boolean> listener) {
		// Same shape as the report builder, but the id is an int.
		final PrivateSendEmailServerRequest privateSendemailServerRequest = new PrivateSendEmailServerRequest();
		final ServerRequestParams serverRequestParams = PrivateSendEmailServerRequest.createServerRequestParams(id, reason);

		privateSendemailServerRequest.setServerRequestParams(serverRequestParams);
		privateSendemailServerRequest.setServerRequestListener(listener);
		
		return privateSendemailServerRequest;
	}

	public EditPostCompleteServerRequest buildEditPostCompleteServerRequest(final String loggedInUser, final String postId, final String title,
																	final String prefix, String message, String forumPassMd5, List<String> attachments,
																	final ServerRequestListener<Boolean> listener) {

		// Unlike the reply composite, the user comes from the loggedInUser argument rather than
		// from ServicesManager.
		final EditPostCompleteServerRequest serverRequest = new EditPostCompleteServerRequest();

		// The base parameters are the same set that buildEditPostServerRequest builds from postId
		// and forumPassMd5.
		final ServerRequestParams serverRequestParams = EditPostServerRequest.createServerRequestParams(postId, forumPassMd5);

		// The update step receives loggedInUser, postId, title, prefix, message and forumPassMd5
		// in that order. Swapping title and message would still compile.
		EditUpdatePostServerRequest.addParamsAsExtraInfo(serverRequestParams, loggedInUser, postId, title, prefix, message, forumPassMd5);
		// Attachment info is keyed by postId, with the forum and thread slots null and the flag
		// true. It is added only for a non-null, non-empty list.
		if (attachments != null && !attachments.isEmpty()) {
			NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(serverRequestParams, null, null, postId, true, attachments);
		}

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public BlogBlogServerRequest buildBlogBlogServerRequest(	final ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> listener,
																String blogId) {
		// Loads one blog by blogId. The result arrives paginated.
		final BlogBlogServerRequest serverRequest = new BlogBlogServerRequest();
		final ServerRequestParams serverRequestParams = BlogBlogServerRequest.createRequestParams(blogId);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public BlogCategoryListServerRequest buildBlogCategoryListServerRequest(	final ServerRequestListener<List<BlogCategory>> listener,
																				String userId) {
		// Category list for the given userId. The listener receives a plain List of BlogCategory.
		final BlogCategoryListServerRequest serverRequest = new BlogCategoryListServerRequest();
		final ServerRequestParams serverRequestParams = BlogCategoryListServerRequest.createRequestParams(userId);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public SearchCompleteServerRequest<List<Blog>> buildSearchBlogCompleteServerRequest(final String searchQuery,
																	final ServerRequestListener<PaginableServerResponse<List<Blog>>> listener) {

		// Blog search composite built from the query alone. The variable
		// searchPostShowResultsServerRequest holds a SearchBlogShowResultsServerRequest.
		final SearchBlogProcessServerRequest searchBlogProcessServerRequest = new SearchBlogProcessServerRequest();
		
		// The parameters belong to the process step and are set on the composite below, as in the
		// other search composites.
		final ServerRequestParams serverRequestParams = SearchBlogProcessServerRequest.createRequestParams(searchQuery);
		
		final SearchBlogShowResultsServerRequest searchPostShowResultsServerRequest = new SearchBlogShowResultsServerRequest();
		
		final SearchCompleteServerRequest<List<Blog>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Blog>>();
		searchCompleteServerRequest.setSearchApiMethods(searchBlogProcessServerRequest, 
				(SearchShowResultsServerRequest<List<Blog>>)searchPostShowResultsServerRequest);
		searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
		searchCompleteServerRequest.setServerRequestListener(listener);
		
		return searchCompleteServerRequest;					
	}

	public GetNewTopServerRequest buildGetNewTopServerRequest(final ServerRequestListener<NewTopResponse> listener) {
		// No parameters are set; only the listener for NewTopResponse is attached.
		final GetNewTopServerRequest serverRequest = new GetNewTopServerRequest();

		serverRequest.setServerRequestListener(listener);
		return serverRequest;
	}

	public MiscBuddylistServerRequest buildMiscBuddylistServerRequest(final ServerRequestListener<List<Friend>> listener) {
		// No parameters are set. The listener receives a List of Friend.
		final MiscBuddylistServerRequest serverRequest = new MiscBuddylistServerRequest();

		serverRequest.setServerRequestListener(listener);
		return serverRequest;
	}

	public ViewSubscriptionServerRequest buildViewSubscriptionServerRequest(final ServerRequestListener<ViewSubscriptionResponse> listener, String searchType) {
		final ViewSubscriptionServerRequest serverRequest = new ViewSubscriptionServerRequest();
		// searchType is the only parameter and is passed unchanged.
		final ServerRequestParams serverRequestParams = ViewSubscriptionServerRequest.createRequestParams(searchType);

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);

		return serverRequest;
	}

	public DismissNoticeServerRequest buildDismissNoticetServerRequest(int noticeId, final ServerRequestListener<Boolean> listener) {
		final DismissNoticeServerRequest serverRequest = new DismissNoticeServerRequest();

		// The notice id is an int and is forwarded unchanged to the factory.
		final ServerRequestParams serverRequestParams = DismissNoticeServerRequest.createServerRequestParams(noticeId);
		
		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);

		return serverRequest;
	}

	public ProfileBuddylistServerRequest buildProfileBuddylistServerRequest(final ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> listener) {
		// No parameters are set. Results arrive as a PaginableServerResponse of
		// ProfileBuddylistResponse.
		final ProfileBuddylistServerRequest serverRequest = new ProfileBuddylistServerRequest();

		serverRequest.setServerRequestListener(listener);
		return serverRequest;
	}
	
	public ProfileUpdateListServerRequest buildProfileUpdateListServerRequest(String userId, boolean acceptFriend, final ServerRequestListener<Boolean> listener) {
		final ProfileUpdateListServerRequest serverRequest = new ProfileUpdateListServerRequest();
		// acceptFriend is passed to the factory as a boolean. Any conversion to a wire value
		// happens in that factory, not here.
		final ServerRequestParams serverRequestParams = ProfileUpdateListServerRequest.createRequestParams(userId, acceptFriend);
		
		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		return serverRequest;
	}

	public PrivateMessageListServerRequest buildPrivateMessageListServerRequest(int folderID, final ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> privateMessageListRequestlistener) {

		final PrivateMessageListServerRequest privateMessageListServerRequest = new PrivateMessageListServerRequest();
		// folderID is an int. Messages arrive paginated.
		final ServerRequestParams serverRequestParams = PrivateMessageListServerRequest.createPrivateMessageListRequestParams(folderID);
		
		privateMessageListServerRequest.setServerRequestParams(serverRequestParams);
	    privateMessageListServerRequest.setServerRequestListener(privateMessageListRequestlistener);
	    
	    return privateMessageListServerRequest;
	}

	public PrivateEditFoldersServerRequest buildPrivateEditFoldersServerRequest(final ServerRequestListener<PrivateEditFoldersResponse> privateEditFoldersRequestlistener) {

		final PrivateEditFoldersServerRequest privateEditFoldersServerRequest = new PrivateEditFoldersServerRequest();
		// The parameter factory takes no arguments. The listener receives a
		// PrivateEditFoldersResponse.
		final ServerRequestParams serverRequestParams = PrivateEditFoldersServerRequest.createPrivateEditFoldersRequestParams();
		
		privateEditFoldersServerRequest.setServerRequestParams(serverRequestParams);
	    privateEditFoldersServerRequest.setServerRequestListener(privateEditFoldersRequestlistener);
	    
	    return privateEditFoldersServerRequest;
	}

	public PrivateShowPMServerRequest buildPrivateShowPMServerRequest(int pmID, final ServerRequestListener<PrivateShowPMResponse> privateShowPMRequestlistener) {

		final PrivateShowPMServerRequest privateShowPMServerRequest = new PrivateShowPMServerRequest();
		// pmID is an int identifying one message for display.
		final ServerRequestParams serverRequestParams = PrivateShowPMServerRequest.createPrivateShowPMRequestParams(pmID);
		
		privateShowPMServerRequest.setServerRequestParams(serverRequestParams);
	    privateShowPMServerRequest.setServerRequestListener(privateShowPMRequestlistener);
	    
	    return privateShowPMServerRequest;
	}

	public PrivateInsertPMServerRequest buildPrivateInsertPMServerRequest(String message, String title, String recipients, final ServerRequestListener<Boolean> listener) {
		final PrivateInsertPMServerRequest privateInsertPMServerRequest = new PrivateInsertPMServerRequest();
		// recipients is one String forwarded unchanged. No splitting or joining of names happens
		// here.
		final ServerRequestParams serverRequestParams = PrivateInsertPMServerRequest.createPrivateInsertPMRequestParams(message, title, recipients);

		privateInsertPMServerRequest.setServerRequestParams(serverRequestParams);
		privateInsertPMServerRequest.setServerRequestListener(listener);

		return privateInsertPMServerRequest;
	}
	
	public PrivateManagePMServerRequest buildPrivateManagePMServerRequest(String dowhat, List<Integer> pmids, int folderid, final ServerRequestListener<PrivateManagePMResponse> listener) {
		final PrivateManagePMServerRequest privateManagePMServerRequest = new PrivateManagePMServerRequest();
		// dowhat is a String action, pmids is a List of Integer and folderid is an int. All three
		// are passed unchanged to the factory.
		final ServerRequestParams serverRequestParams = PrivateManagePMServerRequest.createPrivateManagePMRequestParams(dowhat, pmids, folderid);
		
		privateManagePMServerRequest.setServerRequestParams(serverRequestParams);
		privateManagePMServerRequest.setServerRequestListener(listener);

		return privateManagePMServerRequest;
	}
	
	public PrivateMovePMServerRequest buildPrivateMovePMServerRequest(String messageids, int folderid, final ServerRequestListener<Boolean> listener) {
		final PrivateMovePMServerRequest privateMovePMServerRequest = new PrivateMovePMServerRequest();
		// Message ids arrive as one String here, whereas buildPrivateManagePMServerRequest takes
		// them as a List of Integer.
		final ServerRequestParams serverRequestParams = PrivateMovePMServerRequest.createPrivateMovePMRequestParams(messageids,folderid);

		privateMovePMServerRequest.setServerRequestParams(serverRequestParams);
		privateMovePMServerRequest.setServerRequestListener(listener);

		return privateMovePMServerRequest;
	}

	public CmsViewServerRequest buildCmsViewServerRequest(	final ServerRequestListener<PaginableServerResponse<CmsViewResponse>> listener,
																String contentId, int page) {
		// contentId and page are given to the constructor, while the parameter factory takes no
		// arguments. The target therefore lives in the request object, not in the parameters.
		final CmsViewServerRequest serverRequest = new CmsViewServerRequest(contentId, page);
		final ServerRequestParams serverRequestParams = CmsViewServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public CmsListServerRequest buildCmsFrontpageRequest(	final ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener) {
		// No-argument constructor: no section or category is given.
		final CmsListServerRequest serverRequest = new CmsListServerRequest();
		final ServerRequestParams serverRequestParams = CmsListServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public CmsListServerRequest buildCmsListServerRequest(	final ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener,
																CmsSection section) {
		// Section overload: the CmsSection goes into the constructor, and the parameters come from
		// the same no-argument factory as the front page.
		final CmsListServerRequest serverRequest = new CmsListServerRequest(section);
		final ServerRequestParams serverRequestParams = CmsListServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}	

	public CmsListServerRequest buildCmsListServerRequest(	final ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener,
																CmsCategory category) {
		// Category overload: it differs from the section overload only in the constructor
		// argument's type, which selects the overload at compile time.
		final CmsListServerRequest serverRequest = new CmsListServerRequest(category);
		final ServerRequestParams serverRequestParams = CmsListServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}	

	public CmsAddContentServerRequest buildCmsAddServerRequest(	final ServerRequestListener<CmsViewResponse> listener,
																	ArticlePublishOptions options, List<String> attachments) {
		// The publish options and the attachment list are given to the constructor, not to the
		// parameter factory, which takes no arguments.
		final CmsAddContentServerRequest serverRequest = new CmsAddContentServerRequest(options, attachments);
		final ServerRequestParams serverRequestParams = CmsAddContentServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}	

	public CmsEditContentServerRequest buildCmsEditServerRequest(	final ServerRequestListener<CmsViewResponse> listener,
																	ArticlePublishOptions article, List<String> attachments) {
		// Same construction as the add builder but with the edit request class. The article
		// options and attachments go into the constructor.
		final CmsEditContentServerRequest serverRequest = new CmsEditContentServerRequest(article, attachments);
		final ServerRequestParams serverRequestParams = CmsEditContentServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}	

	public CmsEditArticleServerRequest buildCmsEditArticleServerRequest(	final ServerRequestListener<CmsViewResponse> listener,
																	ArticlePublishOptions article, List<String> attachments) {
		// Built like the CMS edit builder: the article and attachments go into the constructor,
		// and the factory takes no arguments.
		final CmsEditArticleServerRequest serverRequest = new CmsEditArticleServerRequest(article, attachments);
			final ServerRequestParams serverRequestParams = CmsEditArticleServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}	

	public CmsEditArticleGetOptionsServerRequest buildCmsEditArticleGetOptionsServerRequest(	final ServerRequestListener<ArticlePublishOptions> listener,
																	ArticlePublishOptions article) {
		// The listener receives an ArticlePublishOptions, the same type as the article the request
		// is built from.
		final CmsEditArticleGetOptionsServerRequest serverRequest = new CmsEditArticleGetOptionsServerRequest(article);
		final ServerRequestParams serverRequestParams = CmsEditArticleGetOptionsServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}	

	public SearchCompleteServerRequest<List<Article>> buildSearchCmsCompleteServerRequest(final String searchQuery,
																	final ServerRequestListener<PaginableServerResponse<List<Article>>> listener) {

		// CMS search composite. The variables named for blog and post hold the CMS process and
		// show-results classes.
		final SearchCmsProcessServerRequest searchBlogProcessServerRequest = new SearchCmsProcessServerRequest();
		
		final ServerRequestParams serverRequestParams = SearchCmsProcessServerRequest.createRequestParams(searchQuery);
		
		final SearchCmsShowResultsServerRequest searchPostShowResultsServerRequest = new SearchCmsShowResultsServerRequest();
		
		// The composite receives the process request first and the show-results request second,
		// and it holds the parameter set.
		final SearchCompleteServerRequest<List<Article>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Article>>();
		searchCompleteServerRequest.setSearchApiMethods(searchBlogProcessServerRequest, 
				(SearchShowResultsServerRequest<List<Article>>)searchPostShowResultsServerRequest);
		searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
		searchCompleteServerRequest.setServerRequestListener(listener);
		
		return searchCompleteServerRequest;					
	}

	public CmsCategoryListServerRequest buildCmsCategoryListServerRequest(final ServerRequestListener<List<CmsCategory>> listener) {
		final CmsCategoryListServerRequest serverRequest = new CmsCategoryListServerRequest();
		// No-argument factory. The listener receives a List of CmsCategory.
		final ServerRequestParams serverRequestParams = CmsCategoryListServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	public CmsSectionListServerRequest buildCmsSectionListServerRequest(final ServerRequestListener<List<CmsSection>> listener) {
		final CmsSectionListServerRequest serverRequest = new CmsSectionListServerRequest();
		// No-argument factory. The listener receives a List of CmsSection.
		final ServerRequestParams serverRequestParams = CmsSectionListServerRequest.createRequestParams();

		serverRequest.setServerRequestParams(serverRequestParams);
		serverRequest.setServerRequestListener(listener);
		
		return serverRequest;
	}

	/**
	 * Uses the same CMS process and show-results classes as the CMS text search, but
	 * createPopularRequestParams takes no query. The composite and listener types match
	 * buildSearchCmsCompleteServerRequest, so both results can be handled the same way.
	 */
	public SearchCompleteServerRequest<List<Article>> buildCmsPopularServerRequest(
																	final ServerRequestListener<PaginableServerResponse<List<Article>>> listener) {

		final SearchCmsProcessServerRequest searchCmsProcessServerRequest = new SearchCmsProcessServerRequest();
		
		final ServerRequestParams serverRequestParams = SearchCmsProcessServerRequest.createPopularRequestParams();
		
		final SearchCmsShowResultsServerRequest searchCmsShowResultsServerRequest = new SearchCmsShowResultsServerRequest();
		
		final SearchCompleteServerRequest<List<Article>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Article>>();
		searchCompleteServerRequest.setSearchApiMethods(searchCmsProcessServerRequest, 
				(SearchShowResultsServerRequest<List<Article>>)searchCmsShowResultsServerRequest);
		searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
		searchCompleteServerRequest.setServerRequestListener(listener);
		
		return searchCompleteServerRequest;					
	}

	public RegisterServerRequest buildRegisterServerRequest(final ServerRequestListener<RegisterResponse> listener) {
		// The parameter factory takes no arguments. The listener receives a RegisterResponse.
		final RegisterServerRequest registerServerRequest = new RegisterServerRequest();
		final ServerRequestParams serverRequestParams = RegisterServerRequest.createRegisterRequestParams();

		registerServerRequest.setServerRequestParams(serverRequestParams);
		registerServerRequest.setServerRequestListener(listener);
		
		return registerServerRequest;
	}

	public RegisterAddMemberServerRequest buildRegisterAddMemberServerRequest(	String username, String email, String password,
																				int birthMonth, int birthDay, int birthYear,
																				String parentEmail, String facebookUserId,
																				String facebookUsername, String signedRequest,
																				List<CustomProfileField> fields,
																				final ServerRequestListener<RegisterAddMemberResponse> listener) {
		// All eleven inputs go to the factory in the order of this signature. The birth date
		// travels as three ints in month, day, year order, the same order
		// buildRegisterCheckDateServerRequest uses. Swapping month and day compiles and changes
		// the date.
		final RegisterAddMemberServerRequest registerAddMemberServerRequest = new RegisterAddMemberServerRequest();
		final ServerRequestParams serverRequestParams = RegisterAddMemberServerRequest.createRegisterAddMemberRequestParams(
				username, email, password,
				birthMonth, birthDay, birthYear,
				parentEmail, facebookUserId, facebookUsername, signedRequest, fields);
		registerAddMemberServerRequest.setServerRequestParams(serverRequestParams);
		registerAddMemberServerRequest.setServerRequestListener(listener);
		return registerAddMemberServerRequest;
	}

	public RegisterCheckDateServerRequest buildRegisterCheckDateServerRequest(int birthMonth, int birthDay, int birthYear, final ServerRequestListener<RegisterResponse> listener) {
		// Month comes first, then day, then year. For example (4, 15, 1990) gives birthMonth 4,
		// birthDay 15 and birthYear 1990.
		final RegisterCheckDateServerRequest registerCheckDateServerRequest = new RegisterCheckDateServerRequest();
		final ServerRequestParams serverRequestParams = RegisterCheckDateServerRequest.createRegisterCheckDateRequestParams(birthMonth, birthDay, birthYear);
		registerCheckDateServerRequest.setServerRequestParams(serverRequestParams);
		registerCheckDateServerRequest.setServerRequestListener(listener);
		return registerCheckDateServerRequest;
	}

	public AlbumUserServerRequest buildAlbumUserServerRequest(int userId, final ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener) {
		// userId is an int here, whereas several other builders take user ids as Strings.
		final AlbumUserServerRequest albumUserServerRequest = new AlbumUserServerRequest();
		final ServerRequestParams serverRequestParams = AlbumUserServerRequest.createAlbumUserRequestParams(userId);
		albumUserServerRequest.setServerRequestParams(serverRequestParams);
		albumUserServerRequest.setServerRequestListener(listener);
		return albumUserServerRequest;
	}

	public AlbumUpdateAlbumServerRequest buildAlbumUpdateAlbumServerRequest(	String title, String description, String type,
																				final ServerRequestListener<Boolean> serverRequestListener) {

		// title, description and type go to the factory in that order. The listener receives a
		// Boolean.
		final AlbumUpdateAlbumServerRequest albumUpdateAlbumServerRequest = new AlbumUpdateAlbumServerRequest();
		final ServerRequestParams serverRequestParams = AlbumUpdateAlbumServerRequest.createAlbumUpdateAlbumRequestParams(title, description, type);
		albumUpdateAlbumServerRequest.setServerRequestParams(serverRequestParams);
		albumUpdateAlbumServerRequest.setServerRequestListener(serverRequestListener);

		return albumUpdateAlbumServerRequest;
	}

	public PaginableServerRequest<AlbumResponse> buildAlbumServerRequest(int albumid, final ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener) {
		// The declared return type is PaginableServerRequest of AlbumResponse, so callers see only
		// the pageable interface.
		final AlbumServerRequest albumServerRequest = new AlbumServerRequest();
		final ServerRequestParams serverRequestParams = AlbumServerRequest.createAlbumRequestParams(albumid);
		albumServerRequest.setServerRequestParams(serverRequestParams);
		albumServerRequest.setServerRequestListener(listener);
		return albumServerRequest;
	}

	public UploadServerRequest<Integer> buildAlbumUploadPictureRequest(int albumId, final String filePath,
																		final String poststarttime, final String posthash,
																		final UploadServerRequestListener<Integer> listener) {
		// Takes an UploadServerRequestListener and returns an UploadServerRequest. filePath,
		// poststarttime and posthash are supplied by the caller, and nothing here reads or checks
		// the file.
		final AlbumUploadPictureServerRequest request = new AlbumUploadPictureServerRequest();
		final ServerRequestParams serverRequestParams = AlbumUploadPictureServerRequest.createServerRequestParams(albumId, filePath, poststarttime, posthash);
		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		return request;
	}
	
	public UploadServerRequest<Boolean> buildProfileUpdateAvatarRequest(final String filePath,
																		final UploadServerRequestListener<Boolean> listener) {
		// filePath is the only parameter, and the request is exposed as an UploadServerRequest of
		// Boolean.
		final ProfileUpdateAvatarServerRequest request = new ProfileUpdateAvatarServerRequest();
		final ServerRequestParams serverRequestParams = ProfileUpdateAvatarServerRequest.createServerRequestParams(filePath);
		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		return request;
	}
	
	public UploadServerRequest<Boolean> buildBlogUploadAttachmentsRequest(final String userId, final List<String> attachments,
																				final String poststarttime, final String posthash,
																				final UploadServerRequestListener<Boolean> listener) {
		// The first factory argument is a fixed literal, identical on every call. Only userId,
		// attachments, poststarttime and posthash vary between calls.
		final NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
		final ServerRequestParams serverRequestParams = 
				NewattachmentManageattachServerRequest.createBlogServerRequestParams("15", userId, attachments, poststarttime, posthash);
		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		return request;
	}

	public UploadServerRequest<Boolean> buildArticleUploadAttachmentsRequest(final String articleId, final List<String> attachments,
																				final String poststarttime, final String posthash,
																				final UploadServerRequestListener<Boolean> listener) {
		// Uses the article variant of the attachment factory, keyed by articleId. The literal
		// first argument used by the blog builder is absent here.
		final NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
		final ServerRequestParams serverRequestParams = 
				NewattachmentManageattachServerRequest.createArticleServerRequestParams(articleId, attachments, poststarttime, posthash);
		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<Boolean> buildAlbumNewPictureRequest(	final int albumId, final int pictureId,
																final String caption,
																final String poststarttime, final String posthash,
																final ServerRequestListener<Boolean> listener) {
		// albumId and pictureId are ints. The caption, poststarttime and posthash are passed
		// unchanged, and the request is exposed only as a ServerRequest of Boolean.
		final AlbumUpdatePicturesServerRequest request = new AlbumUpdatePicturesServerRequest();
		final ServerRequestParams serverRequestParams = AlbumUpdatePicturesServerRequest.createNewPictureServerRequestParams(
				albumId, pictureId, caption, poststarttime, posthash);
		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		return request;
	}

	public ServerRequest<AttachmentTypeInfoResponse> buildAttachmentTypeInfoRequest(final int albumId,
			final String poststarttime, final String posthash,
			final ServerRequestListener<AttachmentTypeInfoResponse> listener) {
		// Built from albumId, poststarttime and posthash. The listener receives an
		// AttachmentTypeInfoResponse.
		final AttachmentTypeInfoServerRequest request = new AttachmentTypeInfoServerRequest();
		final ServerRequestParams serverRequestParams = AttachmentTypeInfoServerRequest.createServerRequestParams(
				albumId, poststarttime, posthash);
		request.setServerRequestParams(serverRequestParams);
		request.setServerRequestListener(listener);
		return request;
	}

	public PaginableServerRequest<AlbumPictureResponse> buildAlbumPictureServerRequest(int albumid, int pictureId,
																		final ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>> listener) {
		// Both ids are ints. The request is exposed through the pageable interface.
		final AlbumPictureServerRequest albumPictureServerRequest = new AlbumPictureServerRequest();
		final ServerRequestParams serverRequestParams = AlbumPictureServerRequest.createAlbumPictureRequestParams(albumid, pictureId);
		albumPictureServerRequest.setServerRequestParams(serverRequestParams);
		albumPictureServerRequest.setServerRequestListener(listener);
		return albumPictureServerRequest;
	}

	public ServerRequest<Boolean> buildAlbumPictureNewCommentServerRequest(String message, int albumid, int pictureId, final ServerRequestListener<Boolean> listener) {
		// Argument order is message, albumid, pictureId, and the same order is kept in the factory
		// call.
		final PictureCommentMessageServerRequest pictureCommentMessageServerRequest = new PictureCommentMessageServerRequest();
		final ServerRequestParams serverRequestParams = PictureCommentMessageServerRequest.createServerRequestParams(message, albumid, pictureId);
		pictureCommentMessageServerRequest.setServerRequestParams(serverRequestParams);
		pictureCommentMessageServerRequest.setServerRequestListener(listener);
		return pictureCommentMessageServerRequest;
	}

	public ServerRequest<Boolean> buildProfileDoAddListServerRequest(String userid, String userlist, boolean sendFriendrequest, final ServerRequestListener<Boolean> listener) {
		// sendFriendrequest stays a boolean up to the factory, together with userid and userlist.
		final ProfileDoAddListServerRequest profileDoAddListServerRequest = new ProfileDoAddListServerRequest();
		ServerRequestParams serverRequestParams = ProfileDoAddListServerRequest.createRequestParams(userid, userlist, sendFriendrequest);
		profileDoAddListServerRequest.setServerRequestParams(serverRequestParams);
		profileDoAddListServerRequest.setServerRequestListener(listener);
		return profileDoAddListServerRequest;
	}

	public ServerRequest<Boolean> buildVisitorMessageMessageServerRequest(String userid, String message, final ServerRequestListener<Boolean> listener) {
		// Built from userid and message only, and exposed as a ServerRequest of Boolean.
		final VisitorMessageMessageServerRequest visitorMessageMessageServerRequest = new VisitorMessageMessageServerRequest();
		ServerRequestParams serverRequestParams = VisitorMessageMessageServerRequest.createRequestParams(userid, message);
		visitorMessageMessageServerRequest.setServerRequestParams(serverRequestParams);
		visitorMessageMessageServerRequest.setServerRequestListener(listener);
		return visitorMessageMessageServerRequest;
	}

	public ApiGetSessionHashRequest buildApiGetSessionHashServerRequest(final ServerRequestListener<String> listener) {
		// No parameters are set. The listener receives a String.
		final ApiGetSessionHashRequest serverRequest = new ApiGetSessionHashRequest();

		serverRequest.setServerRequestListener(listener);
		return serverRequest;
	}

	public AlbumReportSendEmailServerRequest buildAlbumReportSendemailServerRequest(String albumId, String pictureId, String reason, final ServerRequestListener<Boolean> listener) {
		// Album and picture ids are Strings here, while the album builders above take ints.
		final AlbumReportSendEmailServerRequest reportSendemailServerRequest = new AlbumReportSendEmailServerRequest();
		final ServerRequestParams serverRequestParams = AlbumReportSendEmailServerRequest.createServerRequestParams(albumId, pictureId, reason);

		reportSendemailServerRequest.setServerRequestParams(serverRequestParams);
		reportSendemailServerRequest.setServerRequestListener(listener);
		
		return reportSendemailServerRequest;
	}
	
	public ServerRequest<LoginFacebookResponse> buildLoginFacebookServerRequest(String signedRequest, final ServerRequestListener<LoginFacebookResponse> listener) {
		// Built from signedRequest alone. The listener receives a LoginFacebookResponse.
		final LoginFacebookServerRequest loginFacebookServerRequest = new LoginFacebookServerRequest();
		final ServerRequestParams serverRequestParams = LoginFacebookServerRequest.createServerRequestParams(signedRequest);
		loginFacebookServerRequest.setServerRequestParams(serverRequestParams);
		loginFacebookServerRequest.setServerRequestListener(listener);
		return loginFacebookServerRequest;
	}
	
	public ServerRequest<Boolean> buildLinkFacebookServerRequest(String fbUserId, String fbUsername, String signedRequest, final ServerRequestListener<Boolean> listener) {
		// fbUserId, fbUsername and signedRequest are forwarded unchanged. The listener receives a
		// Boolean.
		final LinkFacebookServerRequest linkFacebookServerRequest = new LinkFacebookServerRequest();
		final ServerRequestParams serverRequestParams = LinkFacebookServerRequest.createServerRequestParams(fbUserId, fbUsername, signedRequest);
		linkFacebookServerRequest.setServerRequestParams(serverRequestParams);
		linkFacebookServerRequest.setServerRequestListener(listener);
		return linkFacebookServerRequest;
	}

	public ServerRequest<Boolean> buildUnlinkFacebookServerRequest(final ServerRequestListener<Boolean> listener) {
		final UnlinkFacebookServerRequest unlinkFacebookServerRequest = new UnlinkFacebookServerRequest();
		// The parameter factory takes no arguments.
		final ServerRequestParams serverRequestParams = UnlinkFacebookServerRequest.createServerRequestParams();
		unlinkFacebookServerRequest.setServerRequestParams(serverRequestParams);
		unlinkFacebookServerRequest.setServerRequestListener(listener);
		return unlinkFacebookServerRequest;
	}

	public ActivityServerRequest buildGetNewTopActivityServerRequest(String sortyBy, String type, final ServerRequestListener<ActivityResponse> listener) {
		final ActivityServerRequest topActivityServerRequest = new ActivityServerRequest();
		// sortyBy and type go to the factory in that order. The listener receives an
		// ActivityResponse.
		final ServerRequestParams serverRequestParams = ActivityServerRequest.createServerRequestParams(sortyBy, type);
		topActivityServerRequest.setServerRequestParams(serverRequestParams);
		topActivityServerRequest.setServerRequestListener(listener);
		return topActivityServerRequest;
	}

	public EditProfileServerRequest buildEditProfileServerRequest(final ServerRequestListener<EditProfileResponse> listener) {
		final EditProfileServerRequest editProfileServerRequest = new EditProfileServerRequest();
		// The parameter factory takes no arguments. The listener receives an EditProfileResponse.
		final ServerRequestParams serverRequestParams = EditProfileServerRequest.createEditProfileRequestParams();
		editProfileServerRequest.setServerRequestParams(serverRequestParams);
		editProfileServerRequest.setServerRequestListener(listener);
		return editProfileServerRequest;
	}

	public UpdateProfileServerRequest buildUpdateProfileServerRequest(	String parentEmail, List<CustomProfileField> fields,
																		final ServerRequestListener<Boolean> listener) {
		final UpdateProfileServerRequest updateProfileServerRequest = new UpdateProfileServerRequest();
		// parentEmail and the custom field list are forwarded unchanged. The listener receives a
		// Boolean.
		final ServerRequestParams serverRequestParams = UpdateProfileServerRequest.createUpdateProfileRequestParams(parentEmail, fields);
		updateProfileServerRequest.setServerRequestParams(serverRequestParams);
		updateProfileServerRequest.setServerRequestListener(listener);
		return updateProfileServerRequest;
	}
}
