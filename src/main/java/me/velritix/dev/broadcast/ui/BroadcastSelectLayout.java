/*
 * Presents a friend picker: an expandable list of friend groups, a search list that replaces it
 * while text is typed, and a horizontal strip of chosen friends with a count label. The host
 * supplies the three adapters and two click listeners through the setters, and onCreateView wires
 * them together. Choosing or removing a friend in either list updates the selected adapter and the
 * count label. The confirm area calls the select listener only when something is selected, and the
 * cancel text calls the cancel listener.
 */
package me.velritix.dev.broadcast.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;

import me.velritix.dev.R;
import me.velritix.dev.broadcast.adapter.BroadcastFriendGroupAdapter;
import me.velritix.dev.broadcast.adapter.BroadcastFriendSearchAdapter;
import me.velritix.dev.broadcast.adapter.BroadcastSelectedRecyclerAdapter;
import me.velritix.dev.models.UserInfo;

public class BroadcastSelectLayout extends Fragment {

    @BindView(R.id.activity_broadcast_tv_cancel)
    TextView tvCancel;
    @BindView(R.id.activity_broadcast_tv_selected)
    TextView tvSelected;
    @BindView(R.id.activity_broadcast_new_group_selected)
    RecyclerView lvSelected;
    @BindView(R.id.activity_broadcast_new_group_edt_search)
    EditText edtFriendSearch;
    @BindView(R.id.activity_broadcast_new_group_list)
    ExpandableListView edlFriendGroups;
    @BindView(R.id.activity_broadcast_new_group_search_list)
    ListView lvSearch;
    @BindView(R.id.activity_broadcast_ll_select)
    LinearLayout llSelect;

    private OnSelectClickListener onSelectClickListener;
    private OnCancleClickListener onCancleClickListener;
    /**
     * The adapters are attached to the views in onCreateView, so they must be set before it runs;
     * the lambdas there read these fields again on each event.
     */
    private BroadcastFriendGroupAdapter friendGroupAdapter;
    private BroadcastSelectedRecyclerAdapter selectedAdapter;
    private BroadcastFriendSearchAdapter searchAdapter;

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    public void setFriendGroupAdapter(BroadcastFriendGroupAdapter friendGroupAdapter) {
        this.friendGroupAdapter = friendGroupAdapter;
    }

    public void setSelectedAdapter(BroadcastSelectedRecyclerAdapter selectedAdapter) {
        this.selectedAdapter = selectedAdapter;
    }

    public void setSearchAdapter(BroadcastFriendSearchAdapter searchAdapter) {
        this.searchAdapter = searchAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the search box on each resume runs the text watcher, whose empty-text branch
        // shows the group list again and hides the search list.
        if(edtFriendSearch  != null)
            edtFriendSearch.setText("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_select, container, false);
        ButterKnife.bind(this, view);
        // setAdapter runs even when friendGroupAdapter is null, but everything below is wired only
        // when it is set. That block also uses selectedAdapter, searchAdapter and both click
        // listeners without checks, so those must be set too.
        edlFriendGroups.setAdapter(friendGroupAdapter);

        if(friendGroupAdapter != null) {

            // A friend ticked or unticked in the group list is mirrored into the selected strip,
            // and the count label is refreshed.
            friendGroupAdapter.setOnRemovedListener((userInfo) -> {
                selectedAdapter.removeUserInfo(userInfo);
                showNumOfSelected();
            });
            friendGroupAdapter.setOnSelectedListener((userInfo) -> {
                selectedAdapter.addUserInfo(userInfo);
                showNumOfSelected();
            });

            lvSearch.setAdapter(searchAdapter);
            lvSearch.setVisibility(View.INVISIBLE);
            // Clicking a search result toggles it according to its own selected state, then
            // notifies both list adapters so their rows are redrawn.
            lvSearch.setOnItemClickListener((parent, itemView, position, id) -> {
                UserInfo userInfo = (UserInfo) searchAdapter.getItem(position);
                if(!userInfo.isSelected()) {
                    selectedAdapter.addUserInfo(userInfo);
                } else {
                    selectedAdapter.removeUserInfo(userInfo);
                }
                searchAdapter.notifyDataSetChanged();
                friendGroupAdapter.notifyDataSetChanged();
                showNumOfSelected();
            });

            //adjust recycler orientation
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

            lvSelected.setLayoutManager(layoutManager);
            lvSelected.setAdapter(selectedAdapter);

            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
            lvSelected.addItemDecoration(itemDecoration);
            // After a long click on a selected item, the group list is redrawn and the count label
            // recomputed.
            selectedAdapter.setOnItemLongClickListener(() -> {
                friendGroupAdapter.notifyDataSetChanged();
                showNumOfSelected();
            });


            tvCancel.setOnClickListener((view1) -> onCancleClickListener.onCancleClick() );

            edtFriendSearch.setOnFocusChangeListener((v, hasFocus) -> {
                // While the box has focus the window resizes for the keyboard; when it loses focus
                // the keyboard is hidden using the fragment root view's window token.
                if (hasFocus)
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                else {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });

            edtFriendSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    edlFriendGroups.setVisibility(View.INVISIBLE);
                    lvSearch.setVisibility(View.VISIBLE);
                    // count < before means characters were removed, for example deleting one
                    // character of "abcd" gives before 1, count 0. The search adapter then
                    // restores its full data before the next filter narrows it.
                    if (count < before || s.equals(""))
                        searchAdapter.resetData();
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Empty text brings back the group list. Lengths one and two leave the search
                    // list shown by onTextChanged without filtering, so filtering starts at the
                    // third character, as with "ann".
                    if(s.length() == 0){
                        edlFriendGroups.setVisibility(View.VISIBLE);
                        lvSearch.setVisibility(View.INVISIBLE);
                    }

                    if (s.length() > 2) {
                        lvSearch.setVisibility(View.VISIBLE);
                        edlFriendGroups.setVisibility(View.INVISIBLE);
                        searchAdapter.getFilter().filter(edtFriendSearch.getText().toString());
                    }
                }
            });

            edtFriendSearch.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // clearFocus also fires the focus listener above with hasFocus false, which
                    // hides the keyboard; the manager here is fetched only on API 23 and up.
                    edtFriendSearch.clearFocus();
                    if(getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        }
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    // Returning true consumes the done action; other actions fall through to
                    // default handling.
                    handled = true;
                }
                return handled;
            });


            llSelect.setOnClickListener(v -> {
                // Confirming requires at least one selected friend; otherwise a short toast asks
                // for a selection and the listener is not called.
                if(selectedAdapter.getItemCount() > 0) {
                    onSelectClickListener.onSelectClick();
                }else {
                    Toast.makeText(getActivity(),"Please select your friends", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return view;
    }

    /**
     * Recomputes the label from the selected adapter's item count: 3 gives "3 Selected", while 0
     * hides it with INVISIBLE, which keeps its layout space.
     */
    private void showNumOfSelected() {
        int numSelected = selectedAdapter.getItemCount();
        if( numSelected > 0) {
            tvSelected.setVisibility(View.VISIBLE);
            tvSelected.setText(numSelected + " Selected");
        }else{
            tvSelected.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Input filter that caps the encoded byte length of the text in the given charset, cutting
     * inserted text down to a prefix that fits.
     */
    class ByteLengthFilter implements InputFilter {

        private String mCharset;
        protected int mMaxByte;

        public ByteLengthFilter(int maxbyte, String charset) {
            mMaxByte = maxbyte;
            mCharset = charset;
        }

        @Override
        public CharSequence filter(
                CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            String expected = "";
            expected += dest.subSequence(0, dstart);
            expected += source.subSequence(start, end);
            expected += dest.subSequence(dend, dest.length());
            // Example with UTF-8 and mMaxByte 8, appending "가나" to "abc": expected is 9 bytes over
            // 5 characters, so calculateMaxLength gives 8 - 4 = 4 and keep is 4 - 3 = 1. reKeep is
            // also 1, so only "가" is inserted.
            int keep = calculateMaxLength(expected) - (dest.length() - (dend - dstart));
            if (keep < 0) keep = 0;
            // reKeep is the longest prefix of source, starting at start, that fits the bytes left
            // after all of dest.
            int reKeep = plusMaxLength(dest.toString(), source.toString(), start);

            // An empty string rejects the insertion and null keeps it unchanged. Otherwise a
            // prefix of source is returned, using the reKeep length when it is positive.
            return (keep <= 0 && reKeep <= 0) ? "":
                    (keep >= end - start) ? null:      /* keep original */
                            (reKeep <= 0) ? source.subSequence(start, start+keep) : source.subSequence(start, start+reKeep);

        }

        /**
         * Shrinks the source prefix one character at a time until its bytes fit in what remains
         * after expected; the result is zero when not even one character fits.
         */
        protected int plusMaxLength(String expected, String source, int start) {
            int keep = source.length();
            int maxByte = mMaxByte - getByteLength(expected);
            while (getByteLength(source.subSequence(start, start+keep).toString()) > maxByte) {
                keep--;
            }
            return keep;
        }

        protected int calculateMaxLength(String expected) {
            int expectedByte = getByteLength(expected);
            // Zero-byte text gives 0. Otherwise the limit is reduced by the bytes beyond one per
            // character, so plain ASCII yields the full mMaxByte.
            return (expectedByte == 0) ? 0 : mMaxByte - (getByteLength(expected) - expected.length());
        }

        private int getByteLength(String str) {
            int i = 0;
            try {
                // An unsupported charset is swallowed, and the text is then measured as zero
                // bytes.
                i = str.getBytes(mCharset).length;
            } catch (UnsupportedEncodingException e) {
                /* ignore */
            }
            return i;
        }
    }

    interface OnCancleClickListener{
        void onCancleClick();
    }

    interface OnSelectClickListener{
        void onSelectClick();
    }

    /**
     * Gives every item in the selected strip the same pixel offset on all four sides, so
     * neighbouring items end up two offsets apart.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            // Resolves the dimension resource to whole pixels for the current display density.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
}
