/*
 * Holds one immutable trio of pingback labels: the page name, the block name and the head-button
 * name. There is one preset instance per feed source, and companion getters hand them out, so
 * callers pick a preset instead of building labels.
 */
package app.feed.cover

class PingbackPage(rpage: String, block: String, headBtn: String) {

    val rpage: String
    val block: String
    val headBtn: String

    init {
        this.rpage = rpage
        this.block = block
        this.headBtn = headBtn
    }



    companion object {
        /**
         * Presets are created once with the companion object and shared by all callers; FOLLOW,
         * FOLLOW_SQUARE and ANCHOR_ZONE differ only in rpage.
         */
        private val FOLLOW = PingbackPage("follow", "follow_fvfollow", "follow_fvfollow_tx")
        private val FOLLOW_SQUARE = PingbackPage("follow_square", "follow_fvfollow", "follow_fvfollow_tx")
        private val ANCHOR_ZONE = PingbackPage("torvotix", "follow_fvfollow", "follow_fvfollow_tx")
        /**
         * NEAR_CONTENT, WORLD and WORLD_RANK share the same block and head-button names;
         * DYNAMIC_DETAIL is the only preset with its own pair.
         */
        private val NEAR_CONTENT = PingbackPage("near_content", "bt_feed", "anchor_img")
        private val WORLD = PingbackPage("world", "bt_feed", "anchor_img")
        private val WORLD_RANK = PingbackPage("world_rank", "bt_feed", "anchor_img")
        private val DYNAMIC_DETAIL = PingbackPage("dynamic_detail", "handle_blk", "head_btn")

        fun getFollow(): PingbackPage {
            return FOLLOW
        }

        fun getDynamicDetail(): PingbackPage {
            return DYNAMIC_DETAIL
        }

        fun getNearContent(): PingbackPage {
            return NEAR_CONTENT
        }

        fun getWorld(): PingbackPage {
            return WORLD
        }

        fun getWorldRank(): PingbackPage {
            return WORLD_RANK
        }

        fun getFollowSquare(): PingbackPage {
            return FOLLOW_SQUARE
        }

        /**
         * Returns ANCHOR_ZONE, whose rpage is "torvotix".
         */
        fun getTorvoTix(): PingbackPage {
            return ANCHOR_ZONE
        }
    }
}
