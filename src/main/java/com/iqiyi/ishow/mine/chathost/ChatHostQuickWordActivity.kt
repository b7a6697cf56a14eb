/*
 * Shows the signed-in user's greeting words in a RecyclerView and lets them add a word with the
 * button, edit one by tapping it and delete one by long-pressing it. Each change is made in place
 * on wordList, and then the whole list is sent to the server by saveGreetingWords. On success, the
 * server's returned list replaces wordList and the adapter's data. Adds and edits also broadcast
 * notification 2013. loadGreetingWords must succeed first, because only it creates wordList and
 * the adapter and attaches the item listeners. A failed save reloads the list from the server.
 */
package com.iqiyi.ishow.mine.chathost

import app.account2.ServiceConfig
import app.mine.tool.GreetingWordAdapter
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base2.BasePageActivity2
import com.google.gson.Gson
import com.iqiyi.ishow.beans.chathost.Content
import com.iqiyi.ishow.beans.chathost.QuickWord
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import app.chat.price.GreetingWordAddDialog
import app.chat.price.GreetingWordDeleteDialog
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.notify.NotificationCenter
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util4.ToastHelper

class ChatHostQuickWordActivity : BasePageActivity2() {
    private lateinit var tvAddWord: TextView
    private lateinit var tvBack: TextView
    private lateinit var rvGreeting: RecyclerView
    /**
     * Reassigned to the server's list after every successful load or save; the click lambdas read
     * this property when they run, so they always index the current list.
     */
    private lateinit var wordList: ArrayList<Content>
    /**
     * Only the most recent added text; it is not cleared after a successful save.
     */
    private lateinit var addContent: String
    /**
     * Rebuilt on every successful load, so the reload after a failed save creates a new adapter
     * and registers its listeners again.
     */
    private lateinit var adapter: GreetingWordAdapter

    override fun showGlobalDialog(what: Int, vararg params: Any) {
    }

    // 2013：问候语更新通知
    override fun registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2013)
    }

    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2013)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_host_qucikword)
        tvAddWord = findViewById<TextView>(R.id.tv_add_word)
        tvBack = findViewById<TextView>(R.id.tv_left_arrow)
        rvGreeting = findViewById<RecyclerView>(R.id.rv_greeting)

        tvBack.setOnClickListener {
            finish()
        }
        tvAddWord.setOnClickListener {
            // 设置弹窗输入
            GreetingWordAddDialog.Factory.create(getString(R.string.chat_host_quick_word_add),"").apply {
                setListener { text ->
                    if(this@ChatHostQuickWordActivity::wordList.isInitialized){
                        addContent = text
                        wordList.add(Content(text))
                        saveGreetingWords(true,wordList)
                    }
                }
            }.showDialog(supportFragmentManager)
        }
        loadGreetingWords()


    }

    private fun loadGreetingWords() {
        ApiHolder.getInstance().getService(QXApi::class.java)
                .getGreetingWords(ServiceConfig.getInstance().conSource.userId)
                .enqueue(object : Callback<ApiResponse<QuickWord>> {
                    override fun onResponse(call: Call<ApiResponse<QuickWord>>, response: Response<ApiResponse<QuickWord>>) {
                        val result = ResultMapper.fromResponse(response)
                        if (result.success) {
                            // The list returned by the server becomes the local list that later
                            // adds, edits and deletes change in place.
                            wordList = response.body()?.data?.wordList!!
                            adapter = GreetingWordAdapter(wordList)
                            rvGreeting.adapter = adapter
                            adapter.setLongClickListener { _, _, position ->
                                GreetingWordDeleteDialog.Factory.create().apply {
                                    setListener {
                                        // Deletion saves with shouldNotify false, so observers of
                                        // 2013 hear about adds and edits but not removals.
                                        wordList.remove(wordList[position])
                                        saveGreetingWords(false,wordList)
                                    }
                                }.showDialog(supportFragmentManager)
                                return@setLongClickListener true
                            }
                            // 点击条目编辑问候语
                            adapter.setListener { position ->
                                GreetingWordAddDialog.Factory.create(getString(R.string.chat_host_quick_word_edit),wordList[position].content).apply {
                                    setListener { text ->
                                        if (wordList.isNotEmpty()) {
                                            wordList[position].content = text
                                            saveGreetingWords(true,wordList)
                                        }
                                    }
                                }.showDialog(supportFragmentManager)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse<QuickWord>>, t: Throwable) {
                        ToastHelper.showText(t.message)
                    }
                })
    }

    /**
     * Sends the full list, serialized by Gson as one JSON array, rather than a single change;
     * shouldNotify only decides whether 2013 is broadcast after a successful save.
     */
    private fun saveGreetingWords(shouldNotify: Boolean, content: List<Content>) {
        ApiHolder.getInstance().getService(QXApi::class.java)
                .updateGreetingWords(ServiceConfig.getInstance().conSource.userId
                        , Gson().toJson(content)
                ).enqueue(object : Callback<ApiResponse<QuickWord>> {
                    override fun onResponse(call: Call<ApiResponse<QuickWord>>, response: Response<ApiResponse<QuickWord>>) {
                        val resultMapper = ResultMapper.fromResponse(response)
                        if (resultMapper.success) {
                            // The server's copy becomes the source of truth, replacing the locally
                            // edited list.
                            wordList = response.body()?.data?.wordList!!
                            adapter.replaceData(wordList)
                            if (shouldNotify) {
                                NotificationCenter.getInstance().notifyObservers(2013)
                            }
                        } else {
                            // Runs on any failed save, including edits and deletions, and removes
                            // an entry equal to the last added text, then reloads the list from the
                            // server so the local list matches it again.
                            if (wordList.isNotEmpty() && this@ChatHostQuickWordActivity::addContent.isInitialized) {
                                wordList.remove(Content(addContent))
                            }
                            loadGreetingWords()
                            ToastHelper.showText(resultMapper.message)
                        }
                    }

                    // A network failure only shows a toast; the locally changed wordList is kept
                    // and no reload is made.
                    override fun onFailure(call: Call<ApiResponse<QuickWord>>, t: Throwable) {
                        ToastHelper.showText(t.message)
                    }
                })
    }

}
