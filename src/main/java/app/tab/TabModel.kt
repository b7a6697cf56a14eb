package app.tab

/**
 * Holds a tab's name and id; equality and hashing use both fields, so equal pairs match in sets
 * and maps, and the one-argument constructor uses an empty id.
 */
class TabModel(val tabName:String,val tabId:String){
    constructor(tabName: String):this(tabName,""){

    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is TabModel) return false
        if(tabName != other.tabName) return false
        if(tabId != other.tabId) return false
        return true
    }

    override fun hashCode():Int {
        // Combines the two hashes as 31 times the name hash plus the id hash, which stays
        // consistent with equals.
        var result = tabName.hashCode()
        result = 31 * result + tabId.hashCode()
        return result
    }


    override fun toString():String {
        return "BaseTabModel(tabName=${tabName}, tabId=${tabId})"
    }
}
