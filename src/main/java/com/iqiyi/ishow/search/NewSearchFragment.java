/*
 * Runs a search screen that switches one layout between an idle state, made of search-history tags
 * and recommended feed cards, and a paged list of matching users. Typing updates keyword. The
 * keyboard search action, a history tag or a pull-up on the result list calls searchAnchors, which
 * raises page, requests that page, and then either replaces or appends to results, the list that
 * resultAdapter draws. History lives in searchHistory: onViewCreated reads it from
 * PreferenceStore, and every refreshHistoryView writes it back. onViewCreated binds every view
 * before it attaches listeners or sends requests, and all four network callbacks test destroyed
 * before touching views.
 */
package com.iqiyi.ishow.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import device.util.PreferenceStore;

import com.iqiyi.ishow.beans.HallPageFeedData;
import com.iqiyi.ishow.beans.HallPageFeedItem;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.SearchData;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.FlowLayout;
import com.iqiyi.ishow.view.tagflowlayout.TagCheckFlowLayout;

import ui.tagflow.BaseTagAdapter;

import app.base2.BaseFragment;
import app.net2.ApiHolder;
import app.notify.AppHelper;
import app.widget.DensityUtils;
import app.util4.InputMethodUtil;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import analytics.PingbackReporter;
import search.SearchUserAdapter;
import ui.hall.HallFeedAdapter;
import outcome.ApiResponse;
import recycler.MultiTypeAdapter;
import report.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewSearchFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
  public EditText searchEditText;
  public SearchScrollView scrollView;
  public View noSearchResultLayout;
  public View cancelAction;
  /**
   * Holds the text of the search box. The text watcher writes it only for non-empty text, so only
   * the clear icon resets it to empty.
   */
  public String keyword = "";
  public View noSearchHistoryHint, searchHistoryLayout, deleteButton;
  public GridView recommendCardGrid;
  public TagCheckFlowLayout searchHistoryGrid;
  public View recommendCardLayout;
  public PullToRefreshVerticalRecyclerView searchResultList;
  public RecyclerView resultRecyclerView;
  public MultiTypeAdapter resultAdapter;
  /**
   * Number of the last result page requested, 0 meaning none. Callers set it to 0 before a fresh
   * search so searchAnchors asks for page 1, and failed or unusable replies step it back.
   */
  public int page = 0;
  public int pageSize = 20;
  /**
   * Paging data of the latest parsed reply. onPullUpToRefresh compares its total_page with page to
   * decide whether to fetch more.
   */
  public PageInfo pageInfo;
  /**
   * The whole list is persisted, but the tag grid shows only the first ten entries.
   */
  public ArrayList<String> searchHistory = new ArrayList<>();
  public QXApi api;
  /**
   * Backs resultAdapter through setItems. It is therefore changed in place and followed by
   * notifyDataSetChanged, never replaced.
   */
  public List<Object> results = new ArrayList<>();
  /**
   * Keyword of the newest request. A reply whose keyword no longer matches it is dropped, so a
   * slow reply for an older query cannot overwrite current results.
   */
  public String lastKeyword;
  public String searchHintWord;
  /**
   * Set in onDestroyView and cleared in onViewCreated. Callbacks test it so they skip view work
   * once the view is gone.
   */
  public boolean destroyed = false;

  @Override
  public void findViews(View root) {

  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_new_search, container, false);
  }

  /**
   * Empties the list and the stored string. refreshHistoryView then stores the serialized empty
   * list and rebinds an empty tag grid, after which the hint takes the place of the history
   * section.
   */
  public final void clearHistory() {
    searchHistory.clear();
    PreferenceStore.getInstance(getContext()).putString("GET_HISTORY_SEARCH_WORD", "");
    refreshHistoryView();
    if (searchHistory.size() == 0) {
      noSearchHistoryHint.setVisibility(View.VISIBLE);
      searchHistoryLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Fetches feed items and fills the recommendation grid with all but the first two. For example,
   * 5 items give cards for items 2 to 4, and 2 or fewer give none. Both callbacks post their view
   * changes through AppHelper.post and show the history section or its hint by the size of
   * searchHistory. A reply with no body or no feed list changes nothing.
   */
  public final void loadRecommendCards() {
    api.homeRecommendFeedWithParam("0", 1, 20).enqueue(new retrofit2.Callback<ApiResponse<HallPageFeedData>>() {
      @Override
      public void onFailure(Call<ApiResponse<HallPageFeedData>> call, Throwable t) {
        if (!destroyed)
          AppHelper.post(new Runnable() {
            @Override
            public void run() {
              // On failure the recommendation section is hidden, leaving the idle screen with
              // history or its hint only.
              recommendCardLayout.setVisibility(View.GONE);
              if (searchHistory.size() == 0) {
                noSearchHistoryHint.setVisibility(View.VISIBLE);
                searchHistoryLayout.setVisibility(View.GONE);
              } else {
                noSearchHistoryHint.setVisibility(View.GONE);
                searchHistoryLayout.setVisibility(View.VISIBLE);
              }
              searchResultList.setVisibility(View.GONE);
              resultRecyclerView.setVisibility(View.GONE);
              noSearchResultLayout.setVisibility(View.GONE);
            }
          });
      }

      @Override
      public void onResponse(Call<ApiResponse<HallPageFeedData>> call, Response<ApiResponse<HallPageFeedData>> response) {
        if (!destroyed && response != null && response.body() != null) {
          HallPageFeedData data = response.body().getData();
          if (data != null && data.mFeedList != null) {
            ArrayList<HallPageFeedItem> a=new ArrayList<>();
            int size=data.mFeedList.size();
            // the first two feed items are not shown as recommendations
            if(size > 2){
              for(int i = 2;i != data.mFeedList.size();i++){
                a.add(data.mFeedList.get(i));
              }
            }
            AppHelper.post(new Runnable() {
              @Override
              public void run() {
                // adjustGridHeight then gives the grid a fixed height for a.size() cards.
                HallFeedAdapter adapter=new HallFeedAdapter(getContext(),a,"xc_searchresult_block");
                recommendCardGrid.setAdapter(adapter);
                adjustGridHeight(recommendCardGrid, a.size());
                    if (a.size() == 0) {
                      recommendCardLayout.setVisibility(View.GONE);
                      if (searchHistory.size() == 0) {
                        noSearchHistoryHint.setVisibility(View.VISIBLE);
                        searchHistoryLayout.setVisibility(View.GONE);
                      } else {
                        noSearchHistoryHint.setVisibility(View.GONE);
                        searchHistoryLayout.setVisibility(View.VISIBLE);
                      }
                    } else {
                      recommendCardLayout.setVisibility(View.VISIBLE);
                      if (searchHistory.size() == 0) {
                        searchHistoryLayout.setVisibility(View.GONE);
                        noSearchHistoryHint.setVisibility(View.VISIBLE);
                      } else {
                        searchHistoryLayout.setVisibility(View.VISIBLE);
                        noSearchHistoryHint.setVisibility(View.GONE);
                      }
                    }
                    // Result views are hidden whatever the card count, putting the screen in its
                    // idle state.
                    searchResultList.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.GONE);
                    noSearchResultLayout.setVisibility(View.GONE);
              }
            });
          }
        }
      }
    });
  }

  /**
   * Requests the next page for keyword, and an empty keyword returns before page changes. Because
   * page is raised before the call, page 1 marks a fresh search whose reply replaces results,
   * while higher pages append. Callers reset page to 0 for a new query.
   */
  public final void searchAnchors(final String keyword) {
    if(TextUtils.isEmpty(keyword)){
      return;
    }
    page++;
    // Recorded before the call so onResponse can recognise replies that belong to older queries.
    lastKeyword = keyword;
    api.searchAnchor(
      ServiceConfig.getInstance().getAppConfig().getSource(),
      keyword,
      page,
      pageSize).enqueue(new Callback<ApiResponse<SearchData>>() {
      @Override
      public void onFailure(Call<ApiResponse<SearchData>> call, Throwable t) {
        if (!destroyed) {
          // The page is rolled back so a retry asks for the same page. The no-result layout is
          // shown only when the first page failed and the box is not empty.
          page--;
          if (page == 0 && !TextUtils.isEmpty(searchEditText.getText().toString())) {
            recommendCardLayout.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.GONE);
            noSearchHistoryHint.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.GONE);
            noSearchResultLayout.setVisibility(View.VISIBLE);
          }
          // After a rollback to 0 the list reports no more data, while a failed later page leaves
          // pull-up loading open.
          searchResultList.setHasMoreData(page > 0);
          searchResultList.onPullUpRefreshComplete();
        }
      }

      @Override
      public void onResponse(Call<ApiResponse<SearchData>> call, Response<ApiResponse<SearchData>> response) {
        // Stale replies are dropped before any other check.
        if (!lastKeyword.equals(keyword)) return;
        if (!destroyed) {
          if (response != null && response.body() != null && response.body().getData() != null) {
            try {
              SearchData data = response.body().getData();
              pageInfo = data.page_info;
              if (data.items != null) {
                // First page: results are replaced, dropping any earlier query's items.
                if (page == 1) {
                  results.clear();
                  results.addAll(data.items);
                  resultAdapter.notifyDataSetChanged();
                } else if (page <= data.page_info.total_page) {
                  results.addAll(data.items);
                  resultAdapter.notifyDataSetChanged();
                } else {
                  page--;
                }
              } else {
                // No item list: page steps back so the next pull-up asks for the same page again.
                page--;
              }
              // hasMoreData is set true after every parsed reply. The real end is decided in
              // onPullUpToRefresh by comparing pageInfo.total_page with page.
              searchResultList.setHasMoreData(true);
              searchResultList.onPullUpRefreshComplete();
              // Result views change only while the box holds text, so a reply that arrives after
              // the box was cleared leaves the idle screen in place.
              if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                searchHistoryLayout.setVisibility(View.GONE);
                noSearchHistoryHint.setVisibility(View.GONE);
                // getItemCount reflects results, so an empty first page shows the no-result
                // layout.
                if (resultAdapter.getItemCount() == 0) {
                  searchResultList.setVisibility(View.GONE);
                  resultRecyclerView.setVisibility(View.GONE);
                  noSearchResultLayout.setVisibility(View.VISIBLE);
                  recommendCardLayout.setVisibility(View.GONE);
                } else {
                  searchResultList.setVisibility(View.VISIBLE);
                  resultRecyclerView.setVisibility(View.VISIBLE);
                  noSearchResultLayout.setVisibility(View.GONE);
                  recommendCardLayout.setVisibility(View.GONE);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            // A reply without body or data rolls page back as a failure does, but leaves the views
            // unchanged.
            page--;
          }
        }
      }
    });
  }

  /**
   * Scans the list in order and returns true at the first entry for which StringUtils.y(keyword,
   * entry) returns true. An empty list gives false.
   */
  public final boolean containsKeyword(ArrayList<String> list, String keyword) {
    for (int i = 0, size = list.size(); i < size; i++) {
      if (StringUtils.y(keyword, list.get(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Handles a tap on a result. It hides the keyboard and puts the user's nick_name at the front of
   * history unless containsKeyword finds it. It then routes by is_live: "1" opens the live room,
   * and any other value reports a click through PingbackReporter and opens the user page.
   * refreshHistoryView runs last so the new entry is shown and persisted.
   */
  public void openUser(SearchData.UserInfo user) {
    if (user == null) return;
    if (getContext() != null && searchEditText != null) {
      InputMethodUtil.hideKeyboard(getContext(), searchEditText);
    }
    if (!containsKeyword(searchHistory, user.nick_name))
      searchHistory.add(0, user.nick_name);
    if (TextUtils.equals("1", user.is_live)) {
      QXRoute.toLiveRoomActivity(getContext(), new LiveRoomIntent(null, user.user_id, null, "search"));
    } else {
      Map<String, String> params = new HashMap<>();
      params.put("rpage", "xc_search_result");
      params.put("block", "xc_search");
      params.put("rseat", "xc_search_ancher");
      PingbackReporter.sendClickEvent(params);
      ServiceConfig.getInstance().getPageRouter().openUserPage(getActivity(), user.user_id);
    }
    refreshHistoryView();
  }

  /**
   * Rebinds the tag grid to searchHistory and writes the whole list to PreferenceStore under the
   * key that loadHistory reads. Any code that changes the list must call this to persist the
   * change.
   */
  public final void refreshHistoryView() {
    searchHistoryGrid.setAdapter(new BaseTagAdapter<String>(searchHistory) {
      @Override
      public int getCount() {
        // Caps the shown tags at ten. For example, 14 entries show the first 10, and tags beyond
        // them are never created.
        return searchHistory != null ? (searchHistory.size() <= 10 ? searchHistory.size() : 10) : 0;
      }

      @Override
      public View createView(FlowLayout parent, int position, String bean) {
        View mItemLayout = LayoutInflater.from(
          NewSearchFragment.this.getContext()
        ).inflate(R.layout.search_keyword_item, null);
        TextView title = (TextView) mItemLayout.findViewById(R.id.search_keyword);
        title.setText(bean);
        return mItemLayout;
      }
    });
    searchHistoryGrid.setOnTagClickListener(new TagCheckFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position, final TagCheckFlowLayout parent) {
        // setText fires the text watcher, which copies the tag into keyword and shows the clear
        // icon. page is reset so searchAnchors fetches page 1 and replaces results.
        searchEditText.setText(searchHistory.get(position));
        page = 0;
        if(searchHistory.get(position) != null){
          searchEditText.setSelection(searchHistory.get(position).length());
        }
        searchAnchors(searchHistory.get(position));
        return true;
      }
    });
    String save = ReportUtil.fromList(searchHistory).toString();
    PreferenceStore.getInstance(getContext()).putString("GET_HISTORY_SEARCH_WORD", save);
  }

  @Override
  public void registerNotifications() {

  }

  @Override
  public void unRegisterNotifications() {

  }

  /**
   * Parses the stored string with ReportUtil.parseList unless StringUtils.w(old) returns true, in
   * which case it returns null.
   */
  public final ArrayList<String> loadHistory() {
    String old = PreferenceStore.getInstance(getContext()).getString("GET_HISTORY_SEARCH_WORD");
    if (!StringUtils.w(old)) return ReportUtil.parseList(old);
    else return null;
  }

  /**
   * A null or empty stored list returns early, so the in-memory list stays as it was.
   */
  public final void restoreHistory() {
    ArrayList<String> old = loadHistory();
    if (old == null || old.size() == 0) return;
    // Stored entries replace whatever is already in searchHistory.
    searchHistory.clear();
    searchHistory.addAll(old);
  }

  /**
   * 调整grid的高度
   */
  public final void adjustGridHeight(GridView gridView, int ItemCount) {
    ViewGroup.LayoutParams params;
    int lines;

    // lines is the item count divided by three, rounded up. For example, 7 items give 2 plus 1, so
    // 3 rows, while 6 items give 2 rows.
    if (ItemCount % 3 == 0) {
      lines = ItemCount / 3;
    } else {
      lines = ItemCount / 3 + 1;
    }
    params = gridView.getLayoutParams();
    DisplayMetrics metric = new DisplayMetrics();
    // Without an attached activity the new DisplayMetrics keeps its default widthPixels of 0.
    if(getActivity() != null) {
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
    }
    // Each card is a third of the screen width less four 7dp gaps, plus 28dp. Rows are joined by
    // 7dp gaps, and 50dp is added at the end. At 1080px wide with 7dp = 21px, cells are (1080 -
    // 84) / 3 = 332, plus 84 gives 416, and three rows give 1248 + 42 + 150 = 1440px.
    params.height = (((metric.widthPixels - DensityUtils.dpToPx(getContext(), 7.0F) * 4) / 3 + DensityUtils.dpToPx(getContext(), 28.0F)) * lines + DensityUtils.dpToPx(getContext(), 7.0F) * (lines - 1)) + DensityUtils.dpToPx(getContext(), 50.0F);
    gridView.setLayoutParams(params);

  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {

  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    // Asks for the next page only while total_page exceeds page, and otherwise closes the loading
    // footer and marks the end. It passes lastKeyword, so the query behind the shown list is
    // continued even if the box text has changed since.
    if (pageInfo.total_page > page) {
      searchAnchors(lastKeyword);
    } else {
      searchResultList.onPullUpRefreshComplete();
      searchResultList.setHasMoreData(false);
    }
  }

  @Override
  public void onDestroyView() {
    // Marks the view as gone for callbacks still pending.
    destroyed = true;
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Reset because the same fragment instance can receive a new view after onDestroyView.
    destroyed = false;
    if (getArguments() != null) {
      searchHintWord = getArguments().getString("SEARCH_HINT_WORD");
    }
    api = ApiHolder.getInstance().getService(QXApi.class);
    searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
    scrollView = (SearchScrollView) view.findViewById(R.id.sv_search_view);
    noSearchResultLayout = view.findViewById(R.id.no_search_result_layout);
    cancelAction = view.findViewById(R.id.cancel_action);
    noSearchHistoryHint = view.findViewById(R.id.no_search_history_hint);
    searchHistoryLayout = view.findViewById(R.id.search_history_layout);
    searchHistoryGrid = (TagCheckFlowLayout) view.findViewById(R.id.search_history_grid);
    recommendCardLayout = view.findViewById(R.id.recommend_card_layout);
    recommendCardGrid = (GridView) view.findViewById(R.id.recommend_card_grid);
    deleteButton = view.findViewById(R.id.delete_btn);
    searchResultList = view.findViewById(R.id.search_result_rv);
    // Only pull-up loading is enabled, which is why onPullDownToRefresh is empty.
    searchResultList.setPullLoadEnabled(true);
    searchResultList.setPullRefreshEnabled(false);
    searchResultList.setOnRefreshListener(this);
    resultRecyclerView = searchResultList.getRefreshableView();
    resultAdapter = new MultiTypeAdapter();//适配器
    // Only SearchData.UserInfo items get a binder, and every tapped user is passed to openUser.
    resultAdapter.registerBinder(SearchData.UserInfo.class,new SearchUserAdapter(new SearchUserAdapter.OnUserClickListener(){
      @Override
      public void onUserClick(SearchData.UserInfo user) {
        openUser(user);
      }
    }));
    // results is handed to the adapter once, and later code mutates that same list.
    resultAdapter.setItems(results);
    resultAdapter.notifyDataSetChanged();
    resultRecyclerView.setAdapter(resultAdapter);
    resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // A hint word from the arguments prefills the box and keyword. It also sets the close icon as
    // the right drawable so the touch listener can act on it.
    if (!TextUtils.isEmpty(searchHintWord)) {
      searchEditText.setText(searchHintWord);
      keyword = searchHintWord;
      searchEditText.setSelection(keyword.length());
      searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_grey, 0, R.drawable.certification_info_ic_close_3x, 0);
    }
    scrollView.setOnScrollChangedListener(new SearchScrollView.OnScrollChangedListener() {
      @Override
      public void onScrolled() {
        if (getContext() != null && searchEditText != null) {
          InputMethodUtil.hideKeyboard(getContext(), searchEditText);
        }
      }
    });
    resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The keyboard is hidden as soon as the user starts dragging the result list, as it is
        // when scrollView scrolls.
        if (getContext() != null && searchEditText != null && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          InputMethodUtil.hideKeyboard(getContext(), searchEditText);
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // page is reset to 0 so the search starts from page 1. Returning false lets the default
        // editor action handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          page = 0;
          searchAnchors(keyword);
          if (getContext() != null && searchEditText != null) {
            InputMethodUtil.hideKeyboard(getContext(), searchEditText);
          }
        }
        return false;
      }
    });
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only non-empty text updates keyword. Empty text restores the idle screen: the cards if
        // the grid adapter holds any, the history section or its hint, and no result views.
        if (!TextUtils.isEmpty(s.toString())) {
          keyword = s.toString();
          searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_grey, 0, R.drawable.certification_info_ic_close_3x, 0);
        } else {
          searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_grey, 0, 0, 0);
          if (recommendCardGrid.getAdapter() != null && recommendCardGrid.getAdapter().getCount() != 0) {
            recommendCardLayout.setVisibility(View.VISIBLE);
          } else {
            recommendCardLayout.setVisibility(View.GONE);
          }
          if (searchHistory.size() == 0) {
            noSearchHistoryHint.setVisibility(View.VISIBLE);
            searchHistoryLayout.setVisibility(View.GONE);
          } else {
            noSearchHistoryHint.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.VISIBLE);
          }
          searchResultList.setVisibility(View.GONE);
          resultRecyclerView.setVisibility(View.GONE);
          noSearchResultLayout.setVisibility(View.GONE);
        }
      }
    });
    searchEditText.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // a tap on the right-hand clear icon empties the search box
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Index 2 of getCompoundDrawables is the right drawable, which is set only while the box
          // shows the clear icon.
          if (searchEditText.getCompoundDrawables()[2] != null) {
            // The tap counts when its x lies within the icon width plus right padding from the
            // right edge. For example, a 600px box with a 48px icon and 24px padding accepts x
            // from 528.
            if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width() - v.getPaddingRight())) {
              searchEditText.setText("");
              keyword = "";
              page = 0;
              searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_grey, 0, 0, 0);
              if (recommendCardGrid.getAdapter() != null && recommendCardGrid.getAdapter().getCount() != 0) {
                recommendCardLayout.setVisibility(View.VISIBLE);
              } else {
                recommendCardLayout.setVisibility(View.GONE);
              }
              if (searchHistory.size() == 0) {
                noSearchHistoryHint.setVisibility(View.VISIBLE);
                searchHistoryLayout.setVisibility(View.GONE);
              } else {
                noSearchHistoryHint.setVisibility(View.GONE);
                searchHistoryLayout.setVisibility(View.VISIBLE);
              }
              searchResultList.setVisibility(View.GONE);
              resultRecyclerView.setVisibility(View.GONE);
              noSearchResultLayout.setVisibility(View.GONE);
              // Returning true consumes the event after clearing.
              return true;
            }
          }
        }
        return false;
      }
    });
    cancelAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearHistory();
      }
    });
    // Debug builds hide the cancel action.
    if (RuntimeUtils.getDebugBuild()) {
      cancelAction.setVisibility(View.GONE);
    }
    // History is restored before refreshHistoryView binds and re-saves it. The recommendation
    // request goes out last, once every view it updates is bound.
    restoreHistory();
    refreshHistoryView();
    loadRecommendCards();
    Map<String, String> params = new HashMap<>();
    params.put("rpage", "xc_search_enter");
    PingbackReporter.sendPageShowWithParams(params);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

}
