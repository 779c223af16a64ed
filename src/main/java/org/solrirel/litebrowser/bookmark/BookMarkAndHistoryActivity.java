/*
 * Screen with two pages in a non-swipeable-on-demand ViewPager: bookmarks at index 0 and history
 * at index 1. Tab clicks move the pager. The page listener then records the page in currentPage
 * and refreshes that page's list. Edit mode swaps the title bar controls, locks swiping and
 * forwards edit, select-all and delete to the fragment of currentPage only. The fragments report
 * back through the callback interface to update the select-all label, the delete button and the
 * result flag. finish returns RESULT_OK when bookmarks changed.
 */
package org.solrirel.litebrowser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.dialog.CommonDialog1;
import org.solrirel.litebrowser.main.BrowserDataManager;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.password.ui.activity.PatternActivity;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.widgets.ViewPagerDisableScroll;

public class BookMarkAndHistoryActivity extends PrivacyBaseActivity implements View.OnClickListener, IHistoryItemClickCallback {
    /**
     * Intent extra that chooses the starting page, 0 or 1. It defaults to 0.
     */
    public static final String EXTRA_PAGE_INDEX = "pageIndex";
    public static final int PAGE_INDEX_BOOKMARK = 0;
    public static final int PAGE_INDEX_HISTORY = 1;
    /**
     * Registered in onCreate and unregistered in onDestroy, under the class's simple name and the
     * class object's hash code.
     */
    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycleManager = null;
    private ViewPagerDisableScroll viewPager;

    /**
     * Indexed by the PAGE_INDEX constants. The adapter and every page-specific action read the
     * fragment from here, not from the fields.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Written only by updateTabSelection. All edit, select and delete actions are routed to the
     * fragment whose index matches this value.
     */
    private int currentPage;

    private HistoryFragment historyFragment;
    private BookmarkFragment bookmarkFragment;

    private Context context;

    private LinearLayout bookmarkTab;
    private LinearLayout historyTab;

    private LinearLayout titleBar;

    private FrameLayout backButtonLayout;

    private ImageView backButton;

    private FrameLayout editButtonLayout;

    private ImageView editButton;

    private LinearLayout selectButtonLayout;

    private TextView selectText;

    private TextView deleteButton;

    private ImageView cancelEditButton;

    private LinearLayout tabTitleLayout;

    /**
     * Read by the back key to decide between leaving edit mode and closing the screen.
     */
    private boolean editMode;

    /**
     * Toggled by the select-all button, set by the fragment through onCheckedChanged and cleared
     * when edit mode ends.
     */
    private boolean allSelected;

    private TextView bubbleTextView;

    private String bubbleFullText;

    private String bubblePrefixText;

    private FrameLayout passwordButtonLayout;
    private ImageView passwordButton;
    private ImageView selectIcon;

    private TextView bookmarkDivider;
    /**
     * Set when a bookmark is edited or deleted. It makes finish report RESULT_OK.
     */
    private boolean resultChanged;

    private long resumeTime = 0;//页面恢复时的时间
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_activity_bookmark_history);

        // The class's hash code is used, not this instance's, so every instance registers under
        // the same value.
        lifeCycleManager = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycleManager != null) {
            lifeCycleManager.registerOnline(BookMarkAndHistoryActivity.class.getSimpleName(), BookMarkAndHistoryActivity.class.hashCode());
        }


        // The application context is used for resources and preferences throughout, including
        // later callbacks.
        context = getApplicationContext();
        viewPager = (ViewPagerDisableScroll)findViewById(R.id.view_pager);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        backButtonLayout = (FrameLayout) findViewById(R.id.back_btn_layout);
        backButtonLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_back_white));
        bookmarkDivider = (TextView) findViewById(R.id.bookmark_divider);

        bubbleTextView = (TextView) findViewById(R.id.bubble_popupwindow);
        bubbleTextView.setOnClickListener(this);

        // The span is placed on the view's current text, but its bounds come from the two string
        // resources. It greys everything after the prefix: with a 5-character prefix and
        // 12-character full text, characters 5 to 11 turn grey. The view's text must be at least
        // as long as the full string, otherwise setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(bubbleTextView.getText().toString());
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.lite_gray));
        bubbleFullText = getResources().getString(R.string.bubble_popupwindow_text);
        bubblePrefixText = getResources().getString(R.string.bubble_popupwindow_text_1);
        builder.setSpan(yellowSpan, bubblePrefixText.length(), bubbleFullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bubbleTextView.setText(builder);

        // The first flag controls the guide bubble. The second decides whether the lock button
        // shows at all.
        boolean isFirstUse = SharedPrefInstance.getInstance(context).isFirstUsePassword();
        boolean isFrsitOpen = SharedPrefInstance.getInstance(context).retrieveIsFirstOpenPrivacyBox();

        passwordButtonLayout = (FrameLayout) findViewById(R.id.password_btn_layout);
        passwordButtonLayout.setOnClickListener(this);
        passwordButton = (ImageView) findViewById(R.id.password_btn);
        passwordButton.setImageResource(R.drawable.password_lock_icon);
        selectIcon = (ImageView) findViewById(R.id.select_icon);

        // 第一次显示密码锁图标,弹出密码锁引导气泡显示
        if(isFrsitOpen) {
            passwordButtonLayout.setVisibility(View.VISIBLE);
        } else {
            passwordButtonLayout.setVisibility(View.GONE);
        }
        // The bubble needs both a first use and a visible lock button. Edit, lock and bubble
        // clicks each clear the first-use flag.
        if(isFirstUse && passwordButtonLayout.getVisibility() == View.VISIBLE) {
            bubbleTextView.setVisibility(View.VISIBLE);
        }

        editButtonLayout = (FrameLayout) findViewById(R.id.edit_btn_layout);
        editButtonLayout.setOnClickListener(this);
        editButton = (ImageView) findViewById(R.id.edit);
        editButton.setImageDrawable(context.getResources().getDrawable(R.drawable.lite_bookmark_edit_icon));

        selectButtonLayout = (LinearLayout) findViewById(R.id.select_btn_layout);
        selectButtonLayout.setOnClickListener(this);
        selectText = (TextView) findViewById(R.id.select);
        deleteButton = (TextView) findViewById(R.id.delete_btn_layout);
        deleteButton.setOnClickListener(this);
        cancelEditButton = (ImageView) findViewById(R.id.cancel_edit);
        cancelEditButton.setOnClickListener(this);

        bookmarkTab = (LinearLayout) findViewById(R.id.tab_bookmark);
        bookmarkTab.setOnClickListener(this);
        historyTab = (LinearLayout) findViewById(R.id.tab_history);
        historyTab.setOnClickListener(this);
        tabTitleLayout = (LinearLayout) findViewById(R.id.tab_title_layout);

        // The bookmark fragment is page 0 and the history fragment page 1.
        fragments = new ArrayList<Fragment>(2);
        // These fields can already be set when the fragment manager restored and attached
        // fragments during super.onCreate. In that case the existing instances are reused instead
        // of new ones.
        if (bookmarkFragment == null) {
            bookmarkFragment = new BookmarkFragment();
        }
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
        }
        // The insertion order must match PAGE_INDEX_BOOKMARK and PAGE_INDEX_HISTORY, because the
        // casts elsewhere rely on it.
        fragments.add(0, bookmarkFragment);
        fragments.add(PAGE_INDEX_HISTORY, historyFragment);

        FragmentManager fm = getSupportFragmentManager();
        // The adapter asks getItem only for positions whose fragment is not yet held by the
        // fragment manager. It returns null for any position past the list.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm) {

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                if (fragments != null && fragments.size() > position) {
                    return fragments.get(position);
                }
                return null;
            }


        };
        viewPager.setAdapter(adapter);

        currentPage = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // Any integer is accepted here. A value other than 0 or 1 is stored in currentPage but
            // selects neither tab.
            currentPage = intent.getIntExtra(EXTRA_PAGE_INDEX,0);
        }
        // The pager moves before the listener exists, so no onPageSelected fires for the first
        // page. updateTabSelection is therefore called directly.
        setCurrentPage(currentPage);
        updateTabSelection(currentPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // updateTabSelection runs first and sets currentPage to the new position. The checks
            // after it therefore refresh the page just selected: position 0 refreshes bookmarks,
            // position 1 refreshes history.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        updateTabSelection(0);
                        if (currentPage==1) {
                            HistoryFragment historyFragment = (HistoryFragment) fragments.get(1);
                            historyFragment.refreshHistoryList();
                        } else if (currentPage==0) {
                            BookmarkFragment fragment = (BookmarkFragment) fragments.get(0);
                            fragment.refreshBookmarkList();
                        }
                        break;
                    case 1:
                        updateTabSelection(1);
                        if (currentPage==1) {
                            HistoryFragment historyFragment = (HistoryFragment) fragments.get(1);
                            historyFragment.refreshHistoryList();
                        } else if (currentPage==0) {
                            BookmarkFragment fragment = (BookmarkFragment) fragments.get(0);
                            fragment.refreshBookmarkList();
                        }
                        break;
                    default:
                        updateTabSelection(0);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the time of each resume.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment != null) {
            if (fragment instanceof HistoryFragment) {
                historyFragment = (HistoryFragment) fragment;
            } else if (fragment instanceof BookmarkFragment) {
                bookmarkFragment = (BookmarkFragment) fragment;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is fetched again rather than using the field, and the package name is passed
        // as well.
        lifeCycleManager = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycleManager != null) {
            lifeCycleManager.unregisterOnline(BookMarkAndHistoryActivity.class.getSimpleName(), BookMarkAndHistoryActivity.class.hashCode(), getPackageName());
        }
    }

    /**
     * Only moves the pager. The tab state and currentPage follow through the page listener.
     */
    private void setCurrentPage(int currentPage) {
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * The only place currentPage changes. It also keeps exactly one tab marked selected for pages
     * 0 and 1.
     */
    private void updateTabSelection(int currentPage) {
        this.currentPage = currentPage;
        if (currentPage == 1) {
            bookmarkTab.setSelected(false);
            historyTab.setSelected(true);
        } else if (currentPage==0){
            bookmarkTab.setSelected(true);
            historyTab.setSelected(false);
        }
    }

    @Override
    public void finish() {
        // When no bookmark changed, no result is set, so the caller gets the default outcome.
        if(resultChanged){
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            // Tab clicks go through the pager, so selection and list refresh happen in
            // onPageSelected.
            if (id == R.id.tab_bookmark) {
                setCurrentPage(PAGE_INDEX_BOOKMARK);
            } else if (id == R.id.tab_history) {
                setCurrentPage(PAGE_INDEX_HISTORY);
            } else if (id == R.id.back_btn_layout) {
                finish();
            } else if (id == R.id.edit_btn_layout) {
                // Entering edit mode also ends the first-use password guide for good.
                SharedPrefInstance.getInstance(context).setIsFirstUsePassword(false);
                bubbleTextView.setVisibility(View.GONE);
                allSelected = false;
                // Enter edit mode;
                selectText.setText(R.string.select_all_text);
                editMode = true;
                titleBar.setBackgroundColor(context.getResources().getColor(R.color.transparence));
                backButtonLayout.setVisibility(View.GONE);
                editButtonLayout.setVisibility(View.GONE);
                passwordButtonLayout.setVisibility(View.GONE);
                selectButtonLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                // Delete starts dimmed and disabled. onBookmarkSelect(true) enables it once
                // something is selected.
                deleteButton.setAlpha(0.4f);
                deleteButton.setEnabled(false);
                deleteButton.setBackgroundResource(R.color.transparence);
                bookmarkDivider.setVisibility(View.VISIBLE);
                bookmarkDivider.setAlpha(0.2f);
                cancelEditButton.setVisibility(View.VISIBLE);
                tabTitleLayout.setVisibility(View.INVISIBLE);
                // Swiping is locked so currentPage cannot change while edit mode is active,
                // because edit mode was applied only to that page's fragment.
                viewPager.setDisableScroll(true);
                //设置所在页的编辑模式
                if (currentPage==1) {
                    HistoryFragment historyFragment = (HistoryFragment) fragments.get(PAGE_INDEX_HISTORY);
                    historyFragment.setEditMode(true);
                } else if (currentPage==0) {
                    BookmarkFragment bookmarkFragment = (BookmarkFragment) fragments.get(PAGE_INDEX_BOOKMARK);
                    bookmarkFragment.setEditMode(true);
                }
            } else if (id == R.id.select_btn_layout) {
                // The label, the icon and the delete button follow the new state before the
                // current fragment is told to select or clear all items.
                allSelected = !allSelected;
                if (allSelected) {
                    onBookmarkSelect(true); // 选中状态隐藏黑线
                    selectText.setText(R.string.cancel);
                    selectIcon.setImageResource(R.drawable.checkbox_on);
                    selectIcon.setColorFilter(context.getResources().getColor(R.color.lite_white), PorterDuff.Mode.MULTIPLY);
                } else {
                    onBookmarkSelect(false);
                    selectText.setText(R.string.select_all_text);
                    selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
                }
                //设置所在页的全选状态
                if (currentPage==1) {
                    HistoryFragment historyFragment = (HistoryFragment) fragments.get(PAGE_INDEX_HISTORY);
                    historyFragment.selectAllItem(allSelected);
                } else if (currentPage==0) {
                    BookmarkFragment bookmarkFragment = (BookmarkFragment) fragments.get(PAGE_INDEX_BOOKMARK);
                    bookmarkFragment.selectAllItem(allSelected);
                }

            } else if (id == R.id.delete_btn_layout) {
                // Deletion is confirmed first. On yes, the current page deletes its selected
                // items, the edit button is re-evaluated, edit mode is left and a toast is shown.
                final CommonDialog1 dialog = new CommonDialog1(BookMarkAndHistoryActivity.this, R.layout.common_dialog_1);
                dialog.setMessage(context.getString(R.string.dialog_message));
                dialog.setTitle(context.getString(R.string.dialog_title));
                dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置所在页删除操作
                        if (currentPage==1) {
                            HistoryFragment historyFragment = (HistoryFragment) fragments.get(PAGE_INDEX_HISTORY);
                            historyFragment.deleteSelectedItem();
                        } else if (currentPage==0) {
                            BookmarkFragment bookmarkFragment = (BookmarkFragment) fragments.get(PAGE_INDEX_BOOKMARK);
                            bookmarkFragment.deleteSelectedItem();
                        }
                        // Called before exitEditMode, which also resets the select-all state on
                        // the fragment.
                        updateDeleteButtonState();
                        exitEditMode();
                        dialog.dismiss();
                        UIUtils.showToast(context, context.getString(R.string.delete_tag_toast), Toast.LENGTH_SHORT);
                    }
                });
                dialog.show();

            } else if (id == R.id.cancel_edit) {
                exitEditMode();
            } else if (id == R.id.password_btn_layout) {
                // Opening the pattern screen also dismisses the guide bubble and clears the
                // first-use flag.
                SharedPrefInstance.getInstance(context).setIsFirstUsePassword(false);
                bubbleTextView.setVisibility(View.GONE);
                startActivity(new Intent(BookMarkAndHistoryActivity.this,PatternActivity.class));
            } else if (id == R.id.bubble_popupwindow) {
                SharedPrefInstance.getInstance(context).setIsFirstUsePassword(false);
                bubbleTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = false;
        // Back is always consumed. In edit mode it only leaves edit mode; otherwise it closes the
        // screen through finish, which applies the result flag.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (editMode) {
                    exitEditMode();
                } else {
                    finish();
                }
                rtn = true;
                break;
            default:
                rtn = super.onKeyDown(keyCode, event);
                break;
        }
        return rtn;
    }

    // 退出编辑模式
    private void exitEditMode() {
        // Undoes edit mode. The lock button comes back only if the privacy-box flag is still set,
        // and the current fragment leaves edit mode with its selection cleared.
        editMode = false;
        titleBar.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        backButtonLayout.setVisibility(View.VISIBLE);
        editButtonLayout.setVisibility(View.VISIBLE);
        if(SharedPrefInstance.getInstance(context).retrieveIsFirstOpenPrivacyBox()) {
            passwordButtonLayout.setVisibility(View.VISIBLE);
        }
        selectButtonLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        bookmarkDivider.setVisibility(View.GONE);
        cancelEditButton.setVisibility(View.GONE);
        tabTitleLayout.setVisibility(View.VISIBLE);
        viewPager.setDisableScroll(false);
        //改变所在页的编辑模式
        if (currentPage==1) {
            HistoryFragment historyFragment = (HistoryFragment) fragments.get(PAGE_INDEX_HISTORY);
            historyFragment.setEditMode(false);
        } else if (currentPage==0) {
            BookmarkFragment bookmarkFragment = (BookmarkFragment) fragments.get(PAGE_INDEX_BOOKMARK);
            bookmarkFragment.setEditMode(false);
        }
        allSelected = false;
        //所在页全选改变
        if (currentPage==1) {
            HistoryFragment historyFragment = (HistoryFragment) fragments.get(PAGE_INDEX_HISTORY);
            historyFragment.selectAllItem(false);
        } else if (currentPage==0) {
            BookmarkFragment bookmarkFragment = (BookmarkFragment) fragments.get(PAGE_INDEX_BOOKMARK);
            bookmarkFragment.selectAllItem(false);
        }
    }

    private void updateDeleteButtonState() {
        // Only the bookmark page is checked. An empty list dims the edit button to 0.3 and
        // disables it; one or more items restore full alpha.
        if (currentPage==0) {
            BookmarkFragment bookmarkFragment = (BookmarkFragment) fragments.get(PAGE_INDEX_BOOKMARK);
            if (bookmarkFragment.getBookmarkListCount()>0) {
                editButton.setAlpha(1.0f);
                editButtonLayout.setEnabled(true);
            } else {
                editButton.setAlpha(0.3f);
                editButtonLayout.setEnabled(false);
            }
        }
    }
    
	@Override
	public void onItemClick(String url) {
        // Opens the URL in the browser activity with load_in_current set. This screen then closes
        // through finish, so the result flag still applies.
        Intent browserIntent = new Intent(BookMarkAndHistoryActivity.this, LiteBrowserActivity.class);
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        browserIntent.putExtra("load_in_current", true);

        startActivity(browserIntent);
        finish();
	}

	@Override
	public void onUpdateBookmark(String url, boolean isInBookmark) {
        // The bookmark change is written through the data manager and flagged so the caller learns
        // of it on finish.
        BrowserDataManager.getInstance(context).editBookmark(url, isInBookmark);
        resultChanged = true;
	}

	@Override
	public void onCheckedChanged(boolean isAllSelected) {
		// The null check skips updates that arrive before onCreate has found the views. The method
		// keeps allSelected in step with the fragment's own selection changes.
		if (selectText!=null) {
			if (isAllSelected) {
				allSelected = true;
                selectText.setText(R.string.cancel);
                selectIcon.setImageResource(R.drawable.checkbox_on);
                selectIcon.setColorFilter(context.getResources().getColor(R.color.lite_white),PorterDuff.Mode.MULTIPLY);
            } else {
                allSelected = false;
                selectText.setText(R.string.select_all_text);
                selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
			}
		}
	}

	@Override
	public void onBookmarkSelect(boolean isSelect) {
		// The flag says whether a selection exists. True hides the divider and enables a solid
		// delete button; false shows the divider and dims and disables it.
		if (deleteButton!=null && bookmarkDivider!=null) {
			if (isSelect) {
				bookmarkDivider.setVisibility(View.GONE);
				bookmarkDivider.setAlpha(0.2f);
				deleteButton.setEnabled(true);
				deleteButton.setAlpha(1.0f);
				deleteButton.setBackgroundResource(R.color.bookmark_delete_btn_bg);
			} else {
				bookmarkDivider.setVisibility(View.VISIBLE);
				deleteButton.setEnabled(false);
				deleteButton.setAlpha(0.4f);
				deleteButton.setBackgroundResource(R.color.transparence);
			}
		}
	}

	@Override
	public void onListRefreshFinish() {
		// Runs after a fragment reloads its list, so the edit button reflects the new bookmark
		// count.
		updateDeleteButtonState();
	}

	@Override
	public void onBookmarkDelete(String url) {
		resultChanged = true;
	}

	@Override
	public void onDeleteAllHistory() {
		// The edit button is dimmed to 0.2 and disabled only while the history page is current.
		if (currentPage==1 && editButtonLayout!=null && editButton!=null) {
			editButton.setAlpha(0.2f);
			editButtonLayout.setEnabled(false);
		}
	}

}
