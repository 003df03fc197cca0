/*
 * Shows a searchable checkbox list of filter values, with previously selected values pinned at the
 * top and the rest grouped under a '#' and A to Z side index. newInstance packs the values, title
 * and selections into arguments, and onCreate reads them back. onViewCreated sorts and splits the
 * values, fills adapterRows through setAlphabetList, copies the rows into the adapter and draws
 * the index through updateList. Touching the index records a start point and jumps the list to
 * that letter's first row; a drag continues through the root view's GestureDetector, whose
 * onScroll moves the shared static coordinates and repeats the jump. Typing in the search box
 * filters the adapter.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import in.selletor.scandid.R;
import in.selletor.scandid.adapters.CustomCheckboxListAdapter;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.interfaces.IFilterInteractionListener;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link IFilterInteractionListener}
 * interface.
 */
public class SearchListFilterFragment extends SubFiltersFragment {

    public static final String FILTER_LIST = "filter_list";
    public static final String FILTER_TITLE = "filter_title";
    public static final String PARENT_POSITION = "parent_pos";
    public static final String SELECTED_FILTER = "selected_filters";
    /**
     * Last touch point on the side index, in its own coordinates. Being static, the values are
     * shared by every instance of this fragment. updateList's listener sets them on touch, and
     * SideIndexGestureListener.onScroll moves them by each drag distance.
     */
    private static float sideIndexX;
    private static float sideIndexY;
    private LinearLayout sideIndexLinLayout;
    private CustomTextView txtCurrentAlphabet;
    private ArrayList<String> strList;
    private ListView listView;
    private EditText etSearch;
    private CustomCheckboxListAdapter arrayAdapter;
    /**
     * Selected values, lowercased in place by onViewCreated. The adapter was given this same list
     * object, so the clear() in clearFilterList acts on the list the adapter holds.
     */
    public ArrayList<String> selectedFilters;
    /**
     * Rows in display order: the selected values first, then the unselected values grouped by
     * bucket as setAlphabetList appends them. They are added to the adapter in this order.
     */
    public ArrayList<String> adapterRows = new ArrayList<>();
    /**
     * One bucket per index label, '#' plus 26 letters, so 27 slots. Slot i is the i-th label drawn
     * by updateList and the slot picked by displayListItemAndSelectedAlphabet.
     */
    public AlphabetIndexClass[] alphIndexArray = new AlphabetIndexClass[27];
    /**
     * Number of buckets; it is 0 until updateList sets it to alphIndexArray.length.
     */
    private int indexListSize;
    private int sideIndexHeight;
    private GestureDetector mGestureDetector;
    private FilterTitle filterTitle;
    private IFilterInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SearchListFilterFragment() {
    }

    /**
     * Stores the values, the title and the current selections as serializable arguments under the
     * keys above. onCreate reads them back with matching casts, so the keys and types must stay in
     * step.
     */
    public static SearchListFilterFragment newInstance(ArrayList<String> attributeList, FilterTitle filterTitle,
                                                       ArrayList<String> selectedFilters) {
        SearchListFilterFragment fragment = new SearchListFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(FILTER_LIST, attributeList);
        args.putSerializable(FILTER_TITLE, filterTitle);
        args.putSerializable(SELECTED_FILTER, selectedFilters);
        fragment.setArguments(args);
        return fragment;
    }

    //handle search textbox text change
    private TextWatcher getTextWatcherForListSearch() {
        // Only onTextChanged acts: on each change it passes the whole current text to the
        // adapter's Filter.
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // when the text changed, we invoke the Filter by using the adapter's getFilter() method
                arrayAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        };
    }

    //sub class to store starting and ending index of a string in listview filter
    public class AlphabetIndexClass {

        public String alphabetStr;
        /**
         * -1 marks a bucket with no rows; displayListItemAndSelectedAlphabet skips such buckets.
         */
        public int startIndex = -1;
        public int endIndex = -1;

        public AlphabetIndexClass(String str) {
            this.alphabetStr = str;
        }

        public AlphabetIndexClass(String pStr, int startIndex, int endIndex) {
            this.alphabetStr = pStr;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public String getAlphabetStr() {
            return alphabetStr;
        }

        public int getStartIndex() {
            return startIndex;
        }
    }

    // forwards touches on the fragment view to the gesture detector
    private View.OnTouchListener getViewTouchListener() {

        // Returns true whatever the detector reports, so the root view claims each gesture that
        // reaches it and keeps getting its move events. The detector turns those events into
        // SideIndexGestureListener callbacks.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        };
        return onTouchListener;
    }

    /**
     * Builds one bucket per label, "#" then A to Z, rescanning the whole list once per label. Rows
     * whose first character is the current label are appended to adapterRows, so adapterRows ends
     * up grouped in label order. Rows starting with any other character are never added. strList
     * must already be sorted so each letter's rows sit together. Empty strings are skipped.
     */
    private void setAlphabetList(ArrayList<String> strList) {
        try {
            String prevKey = null;
            // Matches a single ASCII digit. It is applied to the first character, so rows starting
            // with 0 to 9 go to the '#' bucket.
            Pattern p = Pattern.compile("[0-9]");
            // Bucket positions start after the selected rows already in adapterRows, so they point
            // at display rows directly. Example: one selected row gives a startIndex of 1.
            int startIndex = adapterRows.size();
            int listIndex = 0;

            // Evaluate start and end indexes of each alphabet
            String labelStr = "#abcdefghijklmnopqrstuvwxyz";
            for (int i = 0; i < labelStr.length(); i++) {
                // Upper-cased with a fixed locale, so the labels are '#' and 'A' to 'Z' whatever
                // the device locale is.
                String currentChar = labelStr.substring(i, i + 1).toUpperCase(Locale.UK);
                alphIndexArray[i] = new AlphabetIndexClass(currentChar);
                for (String temp_item : strList) {
                    if (temp_item.isEmpty()) {
                        continue;
                    }
                    String keyText = temp_item.substring(0, 1);
                    Matcher m = p.matcher(keyText);
                    if (m.matches()) {
                        keyText = "#";
                    }
                    // A key change right after the current label's run closes that bucket, ending
                    // it at the last appended row. Trace with selected ['red'] and values
                    // '2x','Apple','apricot','Blue': the '#' pass yields (#,1,1). On the 'A' pass,
                    // 'Apple' and 'apricot' land at 2 and 3. At 'Blue' the bucket becomes (A,2,3)
                    // and startIndex becomes 4.
                    if (prevKey != null) {
                        if (!keyText.equalsIgnoreCase(prevKey)) {
                            if (prevKey.equalsIgnoreCase(alphIndexArray[i].getAlphabetStr())) {
                                listIndex = adapterRows.size() - 1;
                                alphIndexArray[i] = new AlphabetIndexClass(currentChar, startIndex, listIndex);
                                startIndex = listIndex + 1;
                            }
                        }
                    }
                    if (keyText.equalsIgnoreCase(alphIndexArray[i].getAlphabetStr())) {
                        adapterRows.add(temp_item);
                    }
                    prevKey = keyText;
                }
                // Closes the bucket when the current label's run reaches the end of the list,
                // because no later key change fires the check above.
                if (prevKey != null && prevKey.equalsIgnoreCase(alphIndexArray[i].getAlphabetStr())) {
                    listIndex = adapterRows.size() - 1;
                    alphIndexArray[i] = new AlphabetIndexClass(currentChar, startIndex, listIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayListItemAndSelectedAlphabet() {
        int displayItem = 0;
        try {
            double yStepSize;
            // Also refreshes sideIndexHeight. Each of the indexListSize buckets gets an equal
            // slice of the index height, however many labels updateList drew.
            yStepSize = sideIndexHeight = sideIndexLinLayout.getHeight();
            yStepSize = yStepSize / indexListSize;
            // Example: a height of 540 with 27 buckets gives 20 px slices, so a touch at y 45
            // picks item 2, the 'B' bucket.
            displayItem = (int) ((double) sideIndexY / (double) yStepSize);
            if (displayItem < alphIndexArray.length) {
                int pos = alphIndexArray[displayItem].getStartIndex();
                // Empty buckets keep -1, so touching a letter with no rows leaves the list and the
                // overlay unchanged.
                if (pos >= 0) {
                    listView.setSelection(pos);
                    txtCurrentAlphabet.setVisibility(View.VISIBLE);
                    txtCurrentAlphabet.setText(alphIndexArray[displayItem].getAlphabetStr());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateList() {
        sideIndexLinLayout.removeAllViews();
        double step;

        // With the 27-slot array this is 27.
        indexListSize = alphIndexArray.length;
        if (indexListSize < 1) {
            return;
        }
        int tmpIndexListSize = indexListSize;
        // Each label is budgeted 20 px. getHeight is an int, so this is integer division. Before
        // the index is laid out its height is 0: mtc is 0, halving drives the count to 0, step
        // falls back to 1, and all 27 labels are added.
        int mtc = (int) Math.floor(sideIndexLinLayout.getHeight() / 20);

        // Halves the label count until it fits. Example: a height of 300 gives mtc 15, 27 halves
        // to 13, and step is 27 / 13 = 2 by integer division. Positions 1, 3, ..., 27 then draw 14
        // labels: '#', 'B', 'D' and so on up to 'Z'.
        while (tmpIndexListSize > mtc) {
            tmpIndexListSize = tmpIndexListSize / 2;
        }
        if (tmpIndexListSize > 0) {
            step = indexListSize / tmpIndexListSize;
        } else {
            step = 1;
        }

        double pos = 1;
        while (pos <= indexListSize) {
            String alphabetStr = alphIndexArray[(int) pos - 1].getAlphabetStr();

            // Inflated with no parent, so the params set below are the ones the LinearLayout uses;
            // a weight of 1 spreads the labels evenly over its height.
            CustomTextView tv = (CustomTextView) getActivity().getLayoutInflater().inflate(
                    R.layout.small_alphabet, null);

            tv.setText(alphabetStr);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(0, 0, 0, 0);
            tv.setLayoutParams(params);
            sideIndexLinLayout.addView(tv);
            pos += step;

        }
        sideIndexHeight = sideIndexLinLayout.getHeight();
        // Records where the touch landed and jumps the list. Returning false leaves the gesture
        // unconsumed, so unless a view in between takes it, it passes up to the fragment root.
        // That root's listener feeds mGestureDetector, and the drag continues in
        // SideIndexGestureListener.onScroll from this point.
        sideIndexLinLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sideIndexX = event.getX();
                sideIndexY = event.getY();
                displayListItemAndSelectedAlphabet();
                return false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }


    //clear all the selected filters in sub-filter page
    @Override
    public void clearFilterList() {
        // Empties the shared selection list in place and redraws; the rows themselves stay. If
        // this is called before onViewCreated, the exception from the null adapter is caught and
        // printed.
        try {
            selectedFilters.clear();
            arrayAdapter.notifyDataSetChanged();
            listView.invalidateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required. Without them strList and selectedFilters stay null, and
        // onViewCreated dereferences both, so create the fragment through newInstance.
        if (getArguments() != null) {
            strList = (ArrayList<String>) getArguments().getSerializable(FILTER_LIST);
            filterTitle = (FilterTitle) getArguments().getSerializable(FILTER_TITLE);
            selectedFilters = (ArrayList<String>) getArguments().getSerializable(SELECTED_FILTER);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_search_filter, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement IFilterInteractionListener, or attaching throws at once.
        if (context instanceof IFilterInteractionListener) {
            mListener = (IFilterInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMoreFiltersListFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // mGestureDetector is assigned a few lines below, before any touch can be delivered to
        // this listener.
        v.setOnTouchListener(getViewTouchListener());
        sideIndexLinLayout = (LinearLayout) v.findViewById(R.id.sideIndexLinLayout);
        listView = (ListView) v.findViewById(R.id.listView);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        txtCurrentAlphabet = (CustomTextView) v.findViewById(R.id.txtCurrentAlphabet);
        //handle filters gesture motion
        mGestureDetector = new GestureDetector(getContext(), new SideIndexGestureListener());

        //populate filter list ui
        arrayAdapter = new CustomCheckboxListAdapter(getContext(), R.layout.checkbox_item_row, selectedFilters, filterTitle);
        // Sorts the argument list in place, case-insensitively. setAlphabetList needs this so each
        // letter's values sit together.
        Collections.sort(strList, String.CASE_INSENSITIVE_ORDER);

        //update selected filters before ui display
        for (int i = 0; i < selectedFilters.size(); i++) {
            // Lowercased in place so that the contains() check below matches values
            // case-insensitively.
            selectedFilters.set(i, selectedFilters.get(i).toLowerCase());
        }

        //remove selected filters from all filters list and move the selected to top in the list(need to be displayed on top)
        ArrayList<String> unselectedList = new ArrayList<>();
        for (String item : strList) {
            if (!selectedFilters.contains(item.toLowerCase())) {
                unselectedList.add(item);
            }
        }
        // Selected values go first, in their given order. This must happen before setAlphabetList,
        // which offsets its bucket positions by the current size of adapterRows.
        adapterRows.addAll(0, selectedFilters);
        setAlphabetList(unselectedList);

        //populate selected filters in top
        for (int i = 0; i < adapterRows.size(); i++) {
            arrayAdapter.add(adapterRows.get(i));
        }

        listView.setAdapter(arrayAdapter);
        // Draws the index labels; the label count depends on the index's height at this moment.
        updateList();
        etSearch.addTextChangedListener(getTextWatcherForListSearch());

        // Any touch on the list hides the letter overlay. Returning false lets the list scroll and
        // handle clicks as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtCurrentAlphabet.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // Lists of fewer than 7 values hide the index, although it has still been built above.
        if (strList.size() < 7) {
            sideIndexLinLayout.setVisibility(View.GONE);
        }
    }

    //gesture handling for the alphabet side index
    public class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Every callback here except onDown, onShowPress and onScroll hides the letter overlay,
         * and each one returns the base class's result.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            txtCurrentAlphabet.setVisibility(View.INVISIBLE);

        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            txtCurrentAlphabet.setVisibility(View.INVISIBLE);
            return super.onContextClick(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            txtCurrentAlphabet.setVisibility(View.INVISIBLE);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            txtCurrentAlphabet.setVisibility(View.INVISIBLE);
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            txtCurrentAlphabet.setVisibility(View.INVISIBLE);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so
            // subtracting them moves the stored point with the finger. Example: starting at y 45,
            // a 30 px move down gives distanceY -30, so y becomes 75, item 3, 'C'.
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            // Negative coordinates, from dragging above or left of the index's origin, skip the
            // jump.
            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItemAndSelectedAlphabet();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            txtCurrentAlphabet.setVisibility(View.INVISIBLE);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            txtCurrentAlphabet.setVisibility(View.INVISIBLE);
            return super.onSingleTapUp(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach.
        mListener = null;
    }
}
