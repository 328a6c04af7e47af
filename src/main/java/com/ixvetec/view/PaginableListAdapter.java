/*
 * Presents a server-paged list as one scrolling list by wrapping an UpdatableArrayAdapter. A run
 * of consecutive "active" pages is joined into the wrapped adapter's items, and this adapter
 * inserts its own rows around them: a loading row before and after the run where more pages exist,
 * and a separator before each active page except page 1. Server responses land in a per-page cache
 * through addPageToCache, which also joins a page to the run when it is adjacent.
 * getCompoundPosition maps each list position to a page, an in-page position and a wrapped
 * position, and every adapter call relies on that mapping. Binding a loading or separator row
 * fetches neighbouring pages, and binding items at fixed fractions of a page updates the current
 * page and its PageNav.
 */
package com.ixvetec.view;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * E is the row item type and T the payload of a server response, which the ListExtractor turns
 * into a List of E.
 */
public class PaginableListAdapter<E, T> implements WrapperListAdapter, AdapterView.OnItemClickListener {
	
	private static final String TAG = PaginableListAdapter.class.getSimpleName();
	/**
	 * Always true, so every branch guarded by it runs: neighbour pre-fetching, appending the next
	 * page on selection, and the separator arithmetic in jumpToItem.
	 */
	private static final boolean PRECACHE = true;
	// page cache status
	private static final int PAGE_NOT_LOADED = 0;	
	private static final int PAGE_LOADED = 1;
	private static final int PAGE_LOADING = 2;
	
	/**
	 * Sentinels kept in CompoundPosition: -1 in inPagePosition marks a separator row, and in
	 * wrappedAdapterPosition it marks a row not backed by the wrapped adapter; -2 marks a loading
	 * row.
	 */
	private static final int UNDEFINED_INDEX = -1;
	private static final int LOADING_INDEX = -2;
	private static final int UNDEFINED_ID = -1;

	
	/**
	 * Pages are numbered from 1, and a page's cache slot is its number minus this.
	 */
	private static final int FIRST_PAGE_INDEX = 1;
	/**
	 * Above a run that does not start at page 1 sit two rows: a loading row for the previous page
	 * and the first active page's separator. Below a run that does not end at the last page sits
	 * one loading row for the next page.
	 */
	private static final int FIRST_PAGE_LEADING_VIEW_COUNT = 0;
	private static final int PAGE_LEADING_VIEW_COUNT = 2;
	private static final int PAGE_TRAILING_VIEW_COUNT = 1;
	private static final int LAST_PAGE_TRAILING_VIEW_COUNT = 0;
	
	/**
	 * Own view types are numbered after the wrapped ones. With 3 wrapped types, for example, the
	 * loading row is type 3 and the separator is type 4.
	 */
	private static final int OWN_VIEW_TYPE_COUNT = 2;
	private static final int OWN_LOADING_VIEW_TYPE = 0;
	private static final int OWN_PAGE_SEPARATOR_VIEW_TYPE = 1;
	
	/**
	 * Page the user is deemed to be on; it stays -1 until a page is first set.
	 */
	private int currentPage = UNDEFINED_INDEX;
	private int totalPages = 0;
	private int totalItems = 0;

	/**
	 * First page of the active run. Together with activePagesItemsCount, which holds one item
	 * count per active page in order, it fixes which items the wrapped adapter holds. The array is
	 * null when no page is active.
	 */
	private int firstActivePage = 0;
	private int activePagesItemsCount[];
	
	/**
	 * Slot index is page minus 1, and a slot stays null until first touched. The Vector is only
	 * ever padded, up to the largest page count seen, until clean drops it.
	 */
	private Vector<PageData<E>> pagesCache;
	
	private BaseListActivity baseListActivity;
	private Handler uiHandler = new Handler();
	private UpdatableArrayAdapter<E> wrappedAdapter;
	private int wrappedViewTypeCount;
	
	private ViewAdapter<Integer> pageSeparatorViewAdapter;
	private ViewAdapter<Integer> loadingPageViewAdapter;
	
	private PaginableServerRequest<T> serverRequest;
	private ListExtractor<E, T> listExtractor;
	private PaginableListView paginableListView;
	private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener;
	private OnPageChangedListener onPageChangedListener;	
	// the listeners of the page requests sent, each the owner of its request
	private List<IServerRequest.ServerRequestListener<PaginableServerResponse<T>>> requestListeners = new ArrayList<IServerRequest.ServerRequestListener<PaginableServerResponse<T>>>();

	/**
	 * Ceiling of total items over total pages from the latest response. While it is 0, getView
	 * does no fraction-based current-page tracking.
	 */
	private int perPage = 0;
	/**
	 * True while bound positions are not decreasing; preCache uses it to decide which direction to
	 * fetch in.
	 */
	private volatile boolean up = true;
	/**
	 * Page for which preCache last fired, so that binding the same row again does not repeat the
	 * fetch.
	 */
	private int previousPage = 0;
	/**
	 * Starts at the minimum so the first bound row always counts as moving forward.
	 */
	private int previousPosition = Integer.MIN_VALUE;
		
	public PaginableListAdapter(BaseListActivity context, PaginableListView listView, UpdatableArrayAdapter<E> wrappedAdapter, PaginableServerRequest<T> serverRequest, ListExtractor<E, T> listExtractor, IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
		this.baseListActivity = context;
		this.serverRequest = serverRequest;
		this.paginableListView = listView;
		this.listExtractor = listExtractor;
		pageSeparatorViewAdapter = new PageSeparatorViewAdapter(baseListActivity);
		loadingPageViewAdapter = new LoadingPageViewAdapter(baseListActivity);
		
		this.wrappedAdapter = wrappedAdapter;
		// Read once here. getViewTypeCount and the numbering of own view types assume the wrapped
		// adapter's type count does not change later.
		this.wrappedViewTypeCount = wrappedAdapter.getViewTypeCount();
		this.externServerRequestListener = externServerRequestListener;
		listView.setPaginableListAdapter(this);
		uiHandler = new Handler();
	}
	
	public PaginableListView getListView() {
		return paginableListView;
	}
	
    /**
     * Listener for pages the user asked for. On success the page is cached, and joined to the run
     * if adjacent, before the extern listener is told and before after runs, so after already sees
     * the page. On error or cancel the page is marked not loaded so it can be retried.
     */
    protected class PaginableServerRequestListener implements IServerRequest.ServerRequestListener<PaginableServerResponse<T>> {
    	
    	private int page;
    	private Runnable after;

    	public PaginableServerRequestListener(int page) {
    		this.page = page;
    	}    	
    	
    	public PaginableServerRequestListener(int page, Runnable after) {
    		this.page = page;
    		this.after = after;
    	}
    	
		@Override
		public void onServerRequestSuccess(PaginableServerResponse<T> response) {
			baseListActivity.hideInderterminateProgressBar();
			addPageToCache(response);
			if(externServerRequestListener != null) {
				externServerRequestListener.onServerRequestSuccess(response);
			}
			if(after != null) {
				after.run();
			}			
		}

		@Override
		public void onServerRequestError(AppError error) {
			baseListActivity.hideInderterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
			if(externServerRequestListener != null) {
				externServerRequestListener.onServerRequestError(error);
			}
		}
		
		@Override
		public void onServerRequestCanceled() {
			baseListActivity.hideInderterminateProgressBar();
		    setCachePageStatus(page, PAGE_NOT_LOADED);
			if(externServerRequestListener != null) {
				externServerRequestListener.onServerRequestCanceled();
			}
		}				
	};
		
    /**
     * Same cache and status handling as above, but the extern listener is never told, so
     * background neighbour fetches do not reach the caller.
     */
    protected class PreCachePaginableServerRequestListener implements IServerRequest.ServerRequestListener<PaginableServerResponse<T>> {
    	
    	private int page;
		private Runnable after;
		
	    public PreCachePaginableServerRequestListener(int page) {
	    	this.page = page;	    	
	    }    		
	    
	    public PreCachePaginableServerRequestListener(int page, Runnable after) {
	    	this.page = page;
	    	this.after = after;
	    }	    
	    
		@Override
		public void onServerRequestSuccess(PaginableServerResponse<T> response) {
			baseListActivity.hideInderterminateProgressBar();
			addPageToCache(response);
			if(after != null) {
				after.run();
			}
		}

		@Override
		public void onServerRequestError(AppError error) {
			baseListActivity.hideInderterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
		}
		
		@Override
		public void onServerRequestCanceled() {
			baseListActivity.hideInderterminateProgressBar();
		    setCachePageStatus(page, PAGE_NOT_LOADED);
		}				
	};
		
	/**
	 * Updates the page totals, stores the extracted items and marks the page loaded, then tries to
	 * add it to the active run. A missing PageNav is replaced by a fresh one, so the page number
	 * and totals come from its defaults.
	 */
	public void addPageToCache(PaginableServerResponse<T> paginableResponse) {	
		PageNav nav = paginableResponse.getPageNav();
		if(nav == null) {
			nav = new PageNav();
		}
		int page = nav.getPagenumber();
		int pages = nav.getTotalpages();
		int totalItems = nav.getTotal();
		
		// When the server now reports fewer pages than before, the active run is dropped, because
		// it could refer to pages beyond the new last page.
		if(totalPages > pages && totalPages > 0) {
			cleanActivePages();
		}
		
		totalPages = pages; 
		this.totalItems = totalItems;
		// For example, 95 items over 10 pages gives ceil(9.5) = 10 items per page.
		perPage = (int) Math.ceil(this.totalItems / ((double) totalPages));
		
		// Must come before getCachePageData, which bounds the index only by totalPages and reads
		// the Vector directly.
		expandPagesCache(pages);
		
		PageData<E> pageData = getCachePageData(page);
		pageData.status = PAGE_LOADED;
		pageData.items = listExtractor.getList(paginableResponse);
		pageData.nav = nav;
		// Only joins the run when no page is active or the page is adjacent to the run; otherwise
		// the page just stays in the cache.
		addActivePage(page);		
	}	
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Nav buttons carry a PageNav.NavButton tag; a click on a row with no tag, or with a page
		// number of 0 or less, does nothing.
		PageNav.NavButton navButton = (PageNav.NavButton) view.getTag();
		if(navButton != null && navButton.getCurpage() > 0) {
			selectPage(navButton.getCurpage());			

		}
	}

	public void preCachePage(int page) {
		preCachePage(page, null);
	}
	
	/**
	 * Runs after at once if the page is already loaded, and otherwise once the response has been
	 * cached. While the cache is null no slot exists, so the loading status below is not recorded.
	 */
	private void preCachePage(int page, Runnable after) {
		// take the page from the cache if it is loaded, else load it
		PageData<E> pageData = getCachePageData(page);
		if(pageData != null && pageData.isLoaded()) {
			if(after != null) {
				after.run();
			}
		} else {
			baseListActivity.showInderterminateProgressBar();
			executeForPage(page, new PreCachePaginableServerRequestListener(page, after));
			setCachePageStatus(page, PAGE_LOADING);
		}		
	}

	
	public void selectPage(int page) {
		selectPage(page, null);
	}
	
	/**
	 * Shows page and, if select is given, scrolls to the item it picks. Moving to the next page,
	 * from a current page other than 1, appends it to the run. Any other target replaces the run
	 * with that page alone, fetched first if it is not cached, and then pre-fetches its
	 * neighbours.
	 */
	public void selectPage(int page, PaginableListItemSelector<E> select) {	

		// For example, going from current page 3 to page 4 keeps pages up to 3 active and appends
		// 4, either at once if cached or when its response arrives.
		if(PRECACHE && currentPage != UNDEFINED_INDEX && currentPage != FIRST_PAGE_INDEX && page == currentPage + 1) {
			getConsecutivePage(page);
			setCurrentPage(page);
			notifyDataSetChanged();
			if(select != null) {
				jumpToItem(page, select);
			} else {
				paginableListView.getListView().setSelection(getFirstPositionForActivePage(page));
			}
		} else {
			setCurrentPage(page);			
			
			// take the page from the cache if it is loaded, else load it
			PageData<E> pageData = getCachePageData(page);
			if(pageData != null && pageData.isLoaded()) {
				// On the last page only the previous page is fetched. The jump waits until that
				// fetch completes, so the computed position includes the page that addPageToCache
				// prepends above.
				if(PRECACHE && page == totalPages && page != FIRST_PAGE_INDEX) {
					setActivePage(page);
					selectPagePreCache(page, new Runnable() {
						@Override
						public void run() {
							if(select != null) {
								jumpToItem(page, select);
							}
						}
					});
				} else {
					setActivePage(page);
					if(select != null) {
						jumpToItem(page, select);
					}
					selectPagePreCache(page);
				}
			} else {
				baseListActivity.showInderterminateProgressBar();
				// Same branching as for a cached page, but run inside the success callback once
				// the page is in the cache.
				executeForPage(page, new PaginableServerRequestListener(page, new Runnable() {
					@Override
					public void run() {
						if(PRECACHE && page == totalPages && page != FIRST_PAGE_INDEX) {
							setActivePage(page);
							selectPagePreCache(page, new Runnable() {
								@Override
								public void run() {
									if(select != null) {
										jumpToItem(page, select);
									}
								}
							});
						} else {							
							setActivePage(page);
							if(select != null) {
								jumpToItem(page, select);
							}
							selectPagePreCache(page);					
						}
					}
				}));
				setCachePageStatus(page, PAGE_LOADING);
			}
		}
	}
	
	/**
	 * Converts the item's index among all active items into a list position. For counts [10,10,5]
	 * and index 12, only the boundary at 10 is passed, giving 13, and then the leading rows are
	 * added.
	 */
	public void jumpToItem(int page, E obj) {		
		int position = wrappedAdapter.getPosition(obj);
		if(PRECACHE)
		{
			int index = position;
			// Checks only the boundaries between pages; the last page's end is skipped because no
			// separator follows it.
			for(int i = 0, end = 0; i < activePagesItemsCount.length - 1; i++) {
				end += activePagesItemsCount[i];
				if(index >= end) {
					position++; // one page separator
				}
			}
		}
		position += getLeadingViewsCount();
		paginableListView.getListView().setSelection(position);
	}
	
	public void jumpToItem(int page, PaginableListItemSelector<E> select) {
		jumpToItem(page, select.getItem(wrappedAdapter));
	}
	
	private void selectPagePreCache(int page) {
		selectPagePreCache(page, null);
	}
	
	/**
	 * Fetches page 2 when on page 1, the previous page when on the last page, and both neighbours
	 * otherwise. after is passed to each neighbour requested.
	 */
	private void selectPagePreCache(int page, Runnable after) {
		if(PRECACHE && totalPages > 1) {
			if(page == FIRST_PAGE_INDEX) {
				preCachePage(page + 1, after);				
			} else if(page == totalPages) {
				preCachePage(page - 1, after);				
			} else {
				preCachePage(page + 1, after);
				preCachePage(page - 1, after);
			}
		}
	}

	/**
	 * Appends or prepends the page to the run if it is cached. Otherwise it requests the page, and
	 * addPageToCache joins the page to the run when the response arrives.
	 */
	public void getConsecutivePage(int page) {
		// take the page from the cache if it is loaded, else load it
		PageData<E> pageData = getCachePageData(page);
		if(pageData != null && pageData.isLoaded()) {
			addActivePage(page);					
		} else {
			baseListActivity.showInderterminateProgressBar();
			executeForPage(page, new PaginableServerRequestListener(page));
			setCachePageStatus(page, PAGE_LOADING);
		}				
	}	
	
	/**
	 * Records the listener so that cancelRequests can reach the request later.
	 */
	private void executeForPage(int page, IServerRequest.ServerRequestListener<PaginableServerResponse<T>> listener) {
		requestListeners.add(listener);
		serverRequest.asyncExecuteForPage(page, listener);
	}

	/**
	 * Cancels the page requests this adapter sent; their listeners, not the extern one, own them.
	 */
	public void cancelRequests() {
		for (IServerRequest.ServerRequestListener<PaginableServerResponse<T>> listener : requestListeners) {
			ServerRequest.cancelRequestsForListener(listener);
		}
		requestListeners.clear();
	}
	
	/**
	 * Joins the items of every cached page in page order, including pages outside the active run.
	 */
	public List<E> getItems() {
		ArrayList<E> items = new ArrayList<E>();
		if(pagesCache != null) {
			for (PageData<E> pageData : pagesCache) {
				if(pageData != null && pageData.items != null) {
					items.addAll(pageData.items);
				}
			}			
		}
		return items;
	}
	
	/**
	 * Drops the run, the totals and the whole cache, so every page must be fetched again.
	 */
	public void clean() {
		cleanActivePages();
		totalPages = 0;
		totalItems = 0;
		pagesCache = null;
	}	
	
	/**
	 * Fetches the current page again, or page 1 if no page was ever current; with the cache gone,
	 * this always goes through the server request.
	 */
	public void refresh() {
		clean();
		if(currentPage != UNDEFINED_INDEX) {
			selectPage(currentPage);
		} else {
			selectPage(FIRST_PAGE_INDEX);
		}
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int pos) {
		CompoundPosition compoundPosition = getCompoundPosition(pos);
		if(compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX) {
			return wrappedAdapter.isEnabled(compoundPosition.wrappedAdapterPosition);
		} else {
			return false;
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if(activePagesItemsCount != null) {
			// For example, with counts [10,10] starting at page 2 of 5: 2 leading + 20 items + 1
			// separator + 1 trailing = 24.
			count = getLeadingViewsCount() + wrappedAdapter.getCount() + getPageSeparatorsViewsCount() + getTrailingViewsCount();
		}
		return count;
	}

	@Override
	public Object getItem(int pos) {
		CompoundPosition compoundPosition = getCompoundPosition(pos);
		if(compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX) {
			return wrappedAdapter.getItem(compoundPosition.wrappedAdapterPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		CompoundPosition compoundPosition = getCompoundPosition(pos);
		long id;
		if(compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX) {
			id = wrappedAdapter.getItemId(compoundPosition.wrappedAdapterPosition);
		} else {
			id = UNDEFINED_ID;
		}
		return id;
	}

	@Override
	public int getItemViewType(int pos) {
		CompoundPosition compoundPosition = getCompoundPosition(pos);
		return getItemViewType(compoundPosition);
	}

	@Override
	public View getView(int pos, View cv, ViewGroup vg) {
		
		// Direction is guessed from the order in which rows are bound, not from real scroll
		// events.
		up = previousPosition <= pos;
		previousPosition = pos;
		
		View view = null;
		CompoundPosition compoundPosition = getCompoundPosition(pos);
		
		int viewType = getItemViewType(compoundPosition);
		int pageNumber = compoundPosition.page;		
		// Own row: the type's offset past the wrapped types tells which kind of row it is.
		if(viewType >= wrappedViewTypeCount) {
			switch(viewType - wrappedViewTypeCount) {
			case OWN_LOADING_VIEW_TYPE: {			
				view = loadingPageViewAdapter.getView(pageNumber, cv, vg);
				// Fetching is posted, so any change to the run and the count happens after this
				// getView call returns. For the top loading row pageNumber is the page before the
				// run, and for the bottom one it is the page after.
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						getConsecutivePage(pageNumber);
					}
				});
				if(PRECACHE) {
					preCache(pageNumber);
				}
				break;
			} case OWN_PAGE_SEPARATOR_VIEW_TYPE: {
				view = pageSeparatorViewAdapter.getView(pageNumber, cv, vg);
				if(PRECACHE) {					
					preCache(pageNumber);
				}				
				break;
			}
			}
		} else {
			view = wrappedAdapter.getView(compoundPosition.wrappedAdapterPosition, cv, vg);
			
			// With perPage 20, items at in-page positions 10, 5 and 15 make their page current;
			// perPage / 4 * 3 uses integer division, so 3 would give 0.
			if(perPage > 0 && compoundPosition.inPagePosition == perPage / 2) { // if we reach the middle we deem this page as current	  
				setCurrentPage(pageNumber);
			} else if(perPage > 0 && compoundPosition.inPagePosition == perPage / 4) { // if we reach the first quarter
				setCurrentPage(pageNumber);
			} else if(perPage > 0 && compoundPosition.inPagePosition == perPage / 4 * 3) { // if we reach the third quarter
				setCurrentPage(pageNumber);
			}
			
			// The final row can only be an item when no trailing loading row exists, that is when
			// the last page is active.
			if(pos == getCount() - 1) { // the last item of the last page
				setCurrentPage(totalPages);
			}
			
		}
		
	    return view;
	}
	
	/**
	 * Moving forward past page 3 of 5 fetches page 4. Moving back at page 4 fetches page 2 and
	 * records 3. Nothing happens below page 3 going back, or at the last page going forward.
	 */
	private void preCache(int pageNumber) {
		
		if(previousPage != pageNumber) {
		
			if(up && pageNumber < totalPages) {
				preCachePage(pageNumber + 1);		    						     					 
				previousPage = pageNumber;				    			
			} else if(!up && pageNumber - 1 > FIRST_PAGE_INDEX) {
				preCachePage(pageNumber - 2);
				previousPage = pageNumber - 1;
			}
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return wrappedViewTypeCount + OWN_VIEW_TYPE_COUNT;
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		// Counts only wrapped items, so it reports empty even when loading rows are shown.
		return wrappedAdapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers go to the wrapped adapter, so its notifications reach the list view directly.
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}
	
	/**
	 * Removes the item from every cached page. Counts are refreshed only by notifyDataSetChanged,
	 * so call it afterwards.
	 */
	public void remove(E item) {
		if(pagesCache != null) {
			for (PageData<E> pageData : pagesCache) {
				if(pageData != null && pageData.items != null) {
					pageData.items.remove(item);
				}
			}			
		}
	}
	
	/**
	 * Recomputes each active page's count from the cache before notifying, so position mapping
	 * matches the wrapped items after a remove.
	 */
	public void notifyDataSetChanged() {
		if(activePagesItemsCount != null) {
			for(int i = 0, len = activePagesItemsCount.length; i < len ; i++) {
				PageData<E> pageData = getCachePageData(firstActivePage + i);
				activePagesItemsCount[i] = pageData.itemsCount();
			}
		}
		wrappedAdapter.notifyDataSetChanged();
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		wrappedAdapter.setNotifyOnChange(notifyOnChange);
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}
	
	private int getLeadingViewsCount() {
		return (activePagesItemsCount == null) ? 0 : firstActivePage != FIRST_PAGE_INDEX ? PAGE_LEADING_VIEW_COUNT : FIRST_PAGE_LEADING_VIEW_COUNT;
	}
	
	private int getTrailingViewsCount() {	
		// A loading row follows only when the last active page is below totalPages. For example,
		// first 2 with 2 active pages out of 5 gives 4 < 6, so there is one row.
		return (activePagesItemsCount == null) ? 0 : (firstActivePage + activePagesItemsCount.length) < totalPages + 1 ? PAGE_TRAILING_VIEW_COUNT : LAST_PAGE_TRAILING_VIEW_COUNT;
	}
	
	private int getPageSeparatorsViewsCount() {
		// Separators between active pages; the first page's separator is counted among the leading
		// rows.
		return (activePagesItemsCount == null || activePagesItemsCount.length <= 0) ? 0 : (activePagesItemsCount.length - 1);
	}
		
	/**
	 * Walks the per-page counts, subtracting each page and its following separator. With counts
	 * [10,10] from page 2 of 5: position 0 is the loading row for page 1, and 1 is page 2's
	 * separator. Position 12 is page 3's separator, 13 is page 3 with wrapped position 10, and 23
	 * is the loading row for page 4.
	 */
	private CompoundPosition getCompoundPosition(int pos) {
		int page = UNDEFINED_INDEX;
		int inPagePosition = UNDEFINED_INDEX;
		int wrappedAdapterPosition = UNDEFINED_INDEX;
		
		if(activePagesItemsCount != null) {
			
			int leadingViewsCount = getLeadingViewsCount();
			
			if(leadingViewsCount > 0 && pos == 0) {								
				page = firstActivePage - 1;
				inPagePosition = LOADING_INDEX;
			} else {
				
				inPagePosition = pos;	
				
				inPagePosition -= leadingViewsCount;
				
				wrappedAdapterPosition = 0;
				int i = 0;
				// Stops once the remaining offset lies inside page i. It also stops at offset 0
				// even when page i is empty, and at -1, which means the separator just passed.
				for(int len = activePagesItemsCount.length ; i < len && inPagePosition > 0 && inPagePosition >= activePagesItemsCount[i]; i++) {
					int tmp = activePagesItemsCount[i];
					wrappedAdapterPosition += tmp;
					inPagePosition = inPagePosition - tmp - 1; // one page separator
				}
												
				page = firstActivePage + i;
				
				// A negative offset left inside the run is a separator and keeps -1. Running off
				// the end of the run means the trailing loading row, so the offset becomes -2.
				if(inPagePosition >= 0 && i < activePagesItemsCount.length) {
					wrappedAdapterPosition += inPagePosition;							
				} else {
					wrappedAdapterPosition = UNDEFINED_INDEX;
					if(i == activePagesItemsCount.length) {
						inPagePosition = LOADING_INDEX;
					}					
				}
			}	
		}
		return new CompoundPosition(page, inPagePosition, wrappedAdapterPosition);
	}
	
	/**
	 * Position of the page's first item. For counts [10,10] from page 2, page 3 gives 2 + 11 = 13.
	 * A page outside the run, or no run at all, gives 0; page first+length is allowed and sums
	 * every active page.
	 */
	private int getFirstPositionForActivePage(int page) {
		
		int pos = 0;
		if(page >= firstActivePage && activePagesItemsCount != null && page <= firstActivePage + activePagesItemsCount.length) {
			int activePageIndex = page - firstActivePage;	
			int activePages = activePagesItemsCount.length;
			pos += getLeadingViewsCount();
			for(int i = 0; i < activePageIndex && i < activePages; i++) {
				pos += activePagesItemsCount[i] + 1; // one page separator
			}
		}
		return pos;
	}
	
	private int getItemViewType(CompoundPosition compoundPosition) {
		int viewType;
		if(compoundPosition.wrappedAdapterPosition != UNDEFINED_INDEX) {
			viewType = wrappedAdapter.getItemViewType(compoundPosition.wrappedAdapterPosition);
		} else {
			if(compoundPosition.inPagePosition == UNDEFINED_INDEX) { // page separator view type
				viewType = wrappedViewTypeCount + OWN_PAGE_SEPARATOR_VIEW_TYPE;
			} else { // loading view type
				viewType = wrappedViewTypeCount + OWN_LOADING_VIEW_TYPE;
			}
		}
		return viewType;
	}
	
	/**
	 * Creates the slot on first access, so a non-null result is returned for any page from 1 to
	 * totalPages once the cache exists.
	 */
	private PageData<E> getCachePageData(int page) {		
		PageData<E> pageData = null;
		if(pagesCache != null) {
			int index = page - FIRST_PAGE_INDEX;
			if(index >= 0 && index < totalPages) {
				pageData = pagesCache.get(index);
				if(pageData == null) {
					pageData = new PageData<E>(page);
					pagesCache.set(index, pageData);
				}
			}
		}
		
		return pageData;
	}
	
	private void setCachePageStatus(int page, int status) {
		PageData<E> pageData = getCachePageData(page);
		if(pageData != null) {
			pageData.status = status;
		}
	}
	
	/**
	 * Pads with nulls up to pages; a smaller count leaves the Vector as it is.
	 */
	private void expandPagesCache(int pages) {
		if(pagesCache == null) {
			pagesCache = new Vector<PageData<E>>();
		} 
		int i = pages - pagesCache.size();
		for(; i > 0; i-- ) {
			pagesCache.add(null);
		}
	}
	
	private void cleanActivePages() {
		activePagesItemsCount = null;	
		firstActivePage = UNDEFINED_INDEX;
		wrappedAdapter.onDataChanged(null);
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Replaces the run with this page alone and scrolls to its first item; if the page is not
	 * loaded, the run and the wrapped items are cleared.
	 */
	private void setActivePage(int page) {
		PageData<E> pageData = getCachePageData(page);
		setCurrentPage(page);
		if(pageData != null && pageData.isLoaded()) {
			firstActivePage = page;
			activePagesItemsCount = new int[1];
			activePagesItemsCount[0] = pageData.itemsCount();
			wrappedAdapter.onDataChanged(pageData.items);	
			paginableListView.getListView().setSelection(getFirstPositionForActivePage(page));
		} else {		
			firstActivePage = UNDEFINED_INDEX;
			activePagesItemsCount = null;
			wrappedAdapter.onDataChanged(null);
		}
	}
	
	/**
	 * Adds a loaded page next to the run. The wrapped items are rebuilt from every active page,
	 * because the run is stored only as counts.
	 */
	private void addActivePage(int page) {
		
		PageData<E> pageData = getCachePageData(page);
		if(pageData != null && pageData.isLoaded()) {
			if(activePagesItemsCount == null) {
				setActivePage(page);
			} else {
				int newPageIndex = UNDEFINED_INDEX;
				int activePagesSize = activePagesItemsCount.length;
				if(page == firstActivePage - 1) {
					newPageIndex = 0;
				} else if(page == firstActivePage + activePagesSize) {
					newPageIndex = activePagesSize;
				}
			
				if(newPageIndex != UNDEFINED_INDEX) {
										
					// The first visible row is mapped before firstActivePage and the counts
					// change, so the same row can be found again after the prepend.
					CompoundPosition firstVisibleCompoundPosition = null;
					if(newPageIndex == 0) {
						int firstVisiblePosition = paginableListView.getListView().getFirstVisiblePosition();
						firstVisibleCompoundPosition = getCompoundPosition(firstVisiblePosition);
						firstActivePage = page;
					}
					
					int copy[] = new int[activePagesSize + 1];
					// When prepending, old counts shift one slot right to make room at index 0;
					// when appending, they keep their slots.
					System.arraycopy(activePagesItemsCount, 0, copy, newPageIndex == 0 ? 1 : 0, activePagesSize);
					copy[newPageIndex] = pageData.itemsCount();
					activePagesItemsCount = copy;
					
					if(newPageIndex == 0) {
						firstActivePage = page;
					}
					
					ArrayList<E> items = new ArrayList<E>();
					for(int i = 0, len = activePagesSize + 1; i < len; i++) {
						pageData = getCachePageData(firstActivePage + i);
						if(pageData.items != null) {
							items.addAll(pageData.items);
						}
					}
					
					wrappedAdapter.onDataChanged(items);
										
					if(firstVisibleCompoundPosition != null) {
						int selectPage = firstVisibleCompoundPosition.page;
						int selectPagePosition = firstVisibleCompoundPosition.inPagePosition;
						// A separator keeps its offset -1 before its page. The old top loading row
						// maps to the new first page, so it is moved to the next page while
						// keeping its -2 offset.
						if(PRECACHE && selectPagePosition < 0 && selectPage == firstActivePage) {
							selectPage += 1;
						}
						paginableListView.getListView().setSelection(getFirstPositionForActivePage(selectPage) + selectPagePosition);
					}
					
					
				} else if(page >= firstActivePage && page < firstActivePage + activePagesSize) {										
					// the page is already active, nothing to do
				}									
			}
		}
		
	}

	public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	/**
	 * Runs on every call, even when the page is unchanged. The nav update is posted to the
	 * handler, while the listener is called at once.
	 */
	private void setCurrentPage(int pageNumber) {
		currentPage = pageNumber;		
		final PageData<E> data = getCachePageData(pageNumber);
		if(data != null && data.nav != null) {
			uiHandler.post(new Runnable() {				
				@Override
				public void run() {
					paginableListView.setPageNav(data.nav);
				}
			});
		}
		if(onPageChangedListener != null) {
			onPageChangedListener.onPageChanged(pageNumber);
		}
	}
	
	/**
	 * A list position resolved into its page, its offset in that page or a sentinel, and its index
	 * in the wrapped adapter or -1.
	 */
	private static class CompoundPosition  {
		
		protected int page;
		protected int inPagePosition;
		protected int wrappedAdapterPosition;
		
		public CompoundPosition(int page, int inPagePosition,
				int wrappedAdapterPosition) {
			super();
			this.page = page;
			this.inPagePosition = inPagePosition;
			this.wrappedAdapterPosition = wrappedAdapterPosition;
		}

		@Override
		public String toString() {
			return "CompoundPosition [page=" + page + ", inPagePosition="
					+ inPagePosition + ", wrappedAdapterPosition="
					+ wrappedAdapterPosition + "]";
		}
		
	}

	/**
	 * Cache slot for one page; items stays null until the page's response is stored.
	 */
	private static class PageData<E> {
		
		protected PageNav nav;	
		protected int page;
		protected int status;
		protected List<E> items;	
		
		public PageData(int page) {
			super();
			this.page = page;
			this.status = PAGE_NOT_LOADED;
		}	
		
		public PageData(int page, List<E> items, int status) {
			super();
			this.page = page;
			this.items = items;
			this.status = status;
		}
		
		protected boolean isLoaded() {
			return status == PAGE_LOADED;
		}
		
		protected boolean isLoading() {
			return status == PAGE_LOADING;
		}
		
		protected int itemsCount() {
			return items == null ? 0 : items.size();
		}		
	}
	
	/**
	 * Called with each page number passed to setCurrentPage, including calls made while rows are
	 * bound.
	 */
	public abstract class OnPageChangedListener {
		
		public abstract void onPageChanged(int pageNumber);
	}
	
}
