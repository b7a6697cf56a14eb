package app.ext

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide

fun EditText.addMaxLengthWatcher(maxLength: Int, onExceed: ((String) -> Unit)?) {
    var previousText = ""

    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            previousText = s?.toString() ?: return
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            s ?: return

            var text = s.toString()

            if (previousText != text) {
                val length = text.codePointCount(0, text.length)
                if (length > maxLength) {
                    onExceed?.invoke(text)
                    text = previousText
                }

                setText(text)
                setSelection(text.length)
            }
        }
    })
}

fun ImageView.loadImage(any: Any, size: Int = 200) {
    Glide.with(this)
        .load(any)
        .override(size)
        .placeholder(ColorDrawable(Color.BLACK))
        .error(ColorDrawable(Color.BLACK))
        .into(this)
}

fun ViewGroup.inflateView(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(this.context).inflate(layoutRes, this, attachToRoot)
}
