/*
 * Composite view that inflates a layout holding a ListView, first and last page buttons and a
 * horizontal Gallery of page numbers. setPageNav drives the current path: it builds or refreshes a
 * PageNavAdapter showing a window of page buttons plus the first and last pages, marks gaps with
 * "...", and selects the current page. Page taps go to the PaginableListAdapter registered through
 * setPaginableListAdapter, which the first and last buttons also call through selectPage. The
 * deprecated setPageCount and setSelectedPage pair uses PagesAdapter with one label per page
 * instead. The two paths must not be mixed on one instance, because each casts the Gallery adapter
 * to its own type.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.PageNav.NavButton;

import java.util.ArrayList;
import java.util.List;

public class PaginableListView extends LinearLayout {

    private static final String TAG = PaginableListView.class.getSimpleName();

    private static final int SWIPE_MIN_DISTANCE = 60;
    private static final int SWIPE_MAX_OFF_PATH = 300;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    /**
     * Color resource ids, resolved when a label is bound. They are static and non-final, so a
     * change applies to every instance on its next redraw.
     */
    public static int DEFAULT_PAGE_NUMBER_COLOR = R.color.gray;
    public static int CURRENT_PAGE_NUMBER_COLOR = R.color.white;
    
    private static final int DOUBLE_SWIPE_MAX_DELAY = 700;
    private static final boolean DOUBLE_FLING = false;





    protected long lastleftswipe = 0, lastrightswipe = 0;

    private ListView list;

    private Button first_page_button;

    private Button last_page_button;

    private Gallery pages;

    private GestureDetector gestures;

    /**
     * Zero-based page index highlighted by the deprecated PagesAdapter. It starts at 0, so page 1
     * is highlighted until setSelectedPage says otherwise.
     */
    private int currentSelectPosition;

    private PaginableListAdapter<?,?> pListAdapter;

    /**
     * Total page count, set by both setPageNav and setPageCount. The last button jumps to this
     * page, and setSelectedPage checks its bounds against it.
     */
    private int pageCount;


    public PaginableListView(Context context) {
        super(context);
        initPages();
    }


    public PaginableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPages();
    }


    private void initPages() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.paginable_list_view, this);

        last_page_button = (Button) findViewById(R.id.last_page_button);
        last_page_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLastButtonClick(v);
            }
        });
        
        first_page_button = (Button) findViewById(R.id.first_page_button);
        first_page_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onFirstButtonClick(v);
            }

        });
        
        pages = (Gallery) findViewById(R.id.pages_view);

        list = (ListView) findViewById(android.R.id.list);

        // The page strip stays hidden until setPageNav or setPageCount reports more than one page.
        pages.setVisibility(View.GONE);
    
    }


    public ListView getListView() {
        return list;
    }

    

    /**
     * Registers the adapter as the Gallery's item click listener, so tapping a page number is
     * handled by it. This must happen before the first or last button is clicked, because their
     * handlers call into the adapter.
     */
    public void setPaginableListAdapter(PaginableListAdapter<?,?> listAdapter) {
        this.pListAdapter = listAdapter;
        pages.setOnItemClickListener(listAdapter);
    }


    public PaginableListAdapter<?,?> getPaginableListAdapter() {
        return pListAdapter;
    }

    /**
     * Replaces any listener set by setPaginableListAdapter.
     */
    public void setOnPageItemClickListener(AdapterView.OnItemClickListener listener) {
        pages.setOnItemClickListener(listener);
    }
    
    /**
     * Read by PageNavAdapter.getView to decide which button is highlighted. It is assigned before
     * the adapter is refreshed, so the redraw uses the new page.
     */
    private PageNav nav;
    
    public void setPageNav(PageNav nav) {
        this.nav=nav;
        pageCount = nav.getTotalpages();
        
        if(nav.getTotalpages()>1) {
            // On page 1 there is no first-page jump to offer, and on the final page no last-page
            // jump.
            first_page_button.setVisibility(nav.getPagenumber() != 1 ? View.VISIBLE : View.GONE);
            last_page_button.setVisibility(nav.getPagenumber() != nav.getTotalpages() ? View.VISIBLE : View.GONE);
            // The adapter is created once and then refreshed in place; notifyDataSetChanged makes
            // the Gallery redraw with the rebuilt button list.
            if (pages.getAdapter() == null) {
                pages.setAdapter(new PageNavAdapter(getContext(), nav));
            } else {
                ((PageNavAdapter) pages.getAdapter()).setPageNav(nav);
                ((PageNavAdapter) pages.getAdapter()).notifyDataSetChanged();
            }
            pages.setVisibility(View.VISIBLE);
            // Selects the current page's index within the list that includes the added first, last
            // and "..." entries, not the page number itself.
            pages.setSelection(((PageNavAdapter) pages.getAdapter()).selectedPageIndex());
        }else{
            first_page_button.setVisibility(View.GONE);
            last_page_button.setVisibility(View.GONE);
            pages.setVisibility(View.GONE);
        }
    }
    
    
    public void onFirstButtonClick(View v) {
        // The button hides itself immediately; the next setPageNav call sets its visibility again
        // from the new page.
        pListAdapter.selectPage(1);
        first_page_button.setVisibility(View.GONE);
    }
    
    public void onLastButtonClick(View v) {
        // Jumps to pageCount, the total from the latest setPageNav or setPageCount call.
        pListAdapter.selectPage(pageCount);
        last_page_button.setVisibility(View.GONE);
    }
    
    @Deprecated
    public void setPageCount(int pageCount,
            AdapterView.OnItemClickListener onItemClickListener) {
        setPageCount(pageCount);
        setOnPageItemClickListener(onItemClickListener);
    }

    
    @Deprecated
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // With fewer than two pages the adapter is removed, so a later call with more pages builds
        // a new PagesAdapter.
        if (pageCount < 2) {
            pages.setAdapter(null);
            pages.setVisibility(View.GONE);
        } else {

            if (pages.getAdapter() == null) {
                pages.setAdapter(new PagesAdapter(getContext(), pageCount));
            } else {
                PagesAdapter adapt = (PagesAdapter) pages.getAdapter();
                adapt.setPageCount(pageCount);
                adapt.notifyDataSetChanged();
            }
            pages.setVisibility(View.VISIBLE);
        }
    }

    
    @Deprecated
    public void setSelectedPage(int selectedPage) {
        // Converts the one-based page to a zero-based Gallery position. setSelectedPage(3) with
        // five pages stores 2 and selects position 2.
        int page = selectedPage - 1;
        if (currentSelectPosition != page) {

            currentSelectPosition = page;
            PagesAdapter adapter = (PagesAdapter) pages.getAdapter();
            // Redraws so the number colors move to the new selection. The adapter is null when
            // fewer than two pages were set.
            if (adapter != null)
                adapter.notifyDataSetChanged();

            // An out-of-range page, such as 0 giving -1, is stored but not selected, so no label
            // is highlighted.
            if (page >= 0 && page < pageCount) {

                pages.setSelection(page);
            }
        } else {
            // For the same page again, the Gallery is re-selected only if its own selection
            // differs from the stored position.
            if (pages.getSelectedItemPosition() != currentSelectPosition
                    && page >= 0 && page < pageCount) {
                pages.setSelection(page);
            }

        }
    }

    @Deprecated
    protected class PagesAdapter extends BaseAdapter {

        private Context mContext;

        private String[] mStrings;

        private DisplayMetrics displayMetrics;

        public PagesAdapter(Context c, int pageCount) {
            mContext = c;
            displayMetrics = mContext.getResources().getDisplayMetrics();
            setPageCount(pageCount);
        }


        /**
         * Builds the labels "1" to pageCount, so 3 gives {"1","2","3"}. A pageCount of 0 gives an
         * empty array, and getCount then returns 0.
         */
        public void setPageCount(int pageCount) {
            mStrings = new String[pageCount];
            for (int ii = 1; ii <= pageCount; ii++) {
                mStrings[ii - 1] = "" + ii;

            }

        }


        @Override
        public int getCount() {
            return mStrings.length;
        }


        @Override
        public Object getItem(int position) {
            return mStrings[position];
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Only new TextViews get layout params, 16dip side padding and 24dip serif bold text.
            // A reused convertView keeps that styling and receives only a new tag, text and color.
            if (view == null) {
                TextView textView = new TextView(mContext);
                Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
                        Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);

                int padding = convertDipToPixel(16);
                textView.setPadding(padding, textView.getPaddingTop(), padding,
                        textView.getPaddingBottom());

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                textView.setTypeface(Typeface.SERIF, Typeface.BOLD);
                view = textView;
            }

            // Tag the view with its item
            view.setTag(getItem(position));
            ((TextView) view).setText((String) getItem(position));

            // The highlight comes from the outer view's currentSelectPosition, which is why
            // setSelectedPage calls notifyDataSetChanged.
            int color = DEFAULT_PAGE_NUMBER_COLOR;
            
            if (currentSelectPosition == position) {
                color = CURRENT_PAGE_NUMBER_COLOR;
            }
            
            ((TextView) view).setTextColor(getContext().getResources().getColor(color));
            return view;
        }



        /**
         * Adding 0.5 before truncating rounds positive values to the nearest pixel. 16dip at
         * density 1.5 gives 24.0 + 0.5, truncated to 24. At density 1.33 it gives 21.28 + 0.5 =
         * 21.78, truncated to 21.
         */
        private int convertDipToPixel(int dip) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dip, displayMetrics) + 0.5);

        }

    }
    
    protected class PageNavAdapter extends BaseAdapter {

        private Context mContext;

        private List<PageNav.NavButton> buttons;

        private DisplayMetrics displayMetrics;
        
        /**
         * Position of the current page within buttons; setPageNav uses it to select that entry in
         * the Gallery.
         */
        private int selectedPageIndex=0;
        
        public PageNavAdapter(Context c, PageNav nav) {
            mContext = c;
            displayMetrics = mContext.getResources().getDisplayMetrics();
            setPageNav(nav);
        }

        public int selectedPageIndex() {
            return selectedPageIndex;
        }
        
        
        /**
         * Walks adjacent pairs, records where the current page sits, and inserts a marker with
         * page -1 after any button whose successor is not exactly one page higher. For example,
         * buttons 1,4,5,6,10 with current page 5 become 1,-1,4,5,6,-1,10, with index 3 selected.
         */
        private void addElipsis(PageNav nav) {

            selectedPageIndex=-1;
            // size() is read again on each pass, because insertions make the list longer.
            for(int ii=0;ii<buttons.size()-1;ii++) {
                PageNav.NavButton cur=buttons.get(ii);
                PageNav.NavButton next=buttons.get(ii+1);
                
                if(cur.getCurpage()==nav.getPagenumber()) {
                    selectedPageIndex=ii;
                }
                
                if(cur.getCurpage()!=next.getCurpage()-1) {
                    NavButton elipsis=new NavButton();
                    elipsis.setCurpage(-1);
                    // skip past the inserted ellipsis
                    ii++;
                    // The marker lands at ii and shifts next to ii+1. The loop's increment then
                    // moves straight to next, so the marker is never compared itself.
                    buttons.add(ii,elipsis);
                }
            }
            
            // The loop stops before the last button, so a current page in last position is never
            // matched inside it and falls back to the last index here.
            if (selectedPageIndex==-1) {
                selectedPageIndex=buttons.size()-1;
            }
        }
        
        /**
         * Requires at least one nav button, since get(0) is read unconditionally. Page 1 is
         * prepended and the total page count appended whenever the window does not already reach
         * them.
         */
        private void addFirstLast(PageNav nav) {
            NavButton existingFirst=buttons.get(0);
            if(existingFirst.getCurpage()!=1) {
                NavButton first=new NavButton();
                first.setCurpage(1);
                first.setTotal(existingFirst.getTotal());
                buttons.add(0,first);
            }
            NavButton existingLast=buttons.get(buttons.size()-1);
            if(existingLast.getCurpage()!=nav.getTotalpages()) {
                NavButton last=new NavButton();
                last.setCurpage(nav.getTotalpages());
                last.setTotal(existingFirst.getTotal());
                buttons.add(last);
            }
        }
        
        public void setPageNav(PageNav nav) {
            
            
            // Copies into a new list so the insertions below leave the PageNav's own list
            // untouched. First and last are added before the ellipses so the gaps between them and
            // the window are detected.
            buttons=new ArrayList<PageNav.NavButton>(nav.getNavButtons());
            
            addFirstLast(nav);
            addElipsis(nav);

        }


        @Override
        public int getCount() {
            return buttons.size();
        }


        @Override
        public Object getItem(int position) {
            return buttons.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                TextView textView = new TextView(mContext);
                Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
                        Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);

                // Only new TextViews get layout params, 8dip side padding and 32dip serif bold
                // text; a reused convertView keeps that styling.
                int padding = convertDipToPixel(8);
                textView.setPadding(padding, textView.getPaddingTop(), padding,
                        textView.getPaddingBottom());

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                textView.setTypeface(Typeface.SERIF, Typeface.BOLD);
                view = textView;
            }

            // Tag the view with its item
            NavButton button=((NavButton)getItem(position));
            
            // Ellipsis markers (page -1, and any page of 0 or below) show "..." instead of a
            // number.
            view.setTag(button);

            ((TextView) view).setText(button.getCurpage()>0?(""+button.getCurpage()):"...");

            int color = DEFAULT_PAGE_NUMBER_COLOR;
            // Compares against the outer view's nav field, so the highlight follows the latest
            // setPageNav call.
            if (button.getCurpage()==nav.getPagenumber()) {
                color = CURRENT_PAGE_NUMBER_COLOR;
            }
            
            ((TextView) view).setTextColor(getContext().getResources().getColor(color));
            return view;
        }



        private int convertDipToPixel(int dip) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dip, displayMetrics) + 0.5);

        }
        
        
    }
    
}
