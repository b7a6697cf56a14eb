/*
 * Each property delegates to a FileTextDelegate built by NoteDirectoryHolder.createNoteStore on
 * the shared note directory.
 */
package app.prefs

object MusesFileInfoStore {

    var fetch_file_info_json by NoteDirectoryHolder.createNoteStore()
    var all_lib_info_json by NoteDirectoryHolder.createNoteStore()
    var temp_log by NoteDirectoryHolder.createNoteStore()
    var file_load_diy_json by NoteDirectoryHolder.createNoteStore()
}
