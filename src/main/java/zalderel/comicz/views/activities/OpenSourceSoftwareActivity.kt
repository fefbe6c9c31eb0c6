/*
 * Shows a screen listing each library the app is built with and its licence, read from two
 * string-array resources and laid out as two-line rows. The toolbar's back arrow closes it, and
 * the companion starts it from any context.
 */
package zalderel.comicz.views.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import zalderel.comicz.R

/**
 * Lists the libraries the app is built with, each with the licence its own pom names.
 */
class OpenSourceSoftwareActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.open_source_software_activity)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)!!
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_s_24dp)
        toolbar.setNavigationOnClickListener { finish() }

        // The two arrays are parallel: item i of each describes the same library.
        val names = resources.getStringArray(R.array.open_source_software_names)
        val licences = resources.getStringArray(R.array.open_source_software_licences)
        // Rows follow the indices of names, so a licences array shorter than names throws
        // ArrayIndexOutOfBoundsException, and extra licences are never shown.
        val rows = names.indices.map { mapOf("name" to names[it], "licence" to licences[it]) }

        // SimpleAdapter puts each row's "name" value into text1 and its "licence" value into text2
        // of the platform's two-line item.
        findViewById<ListView>(R.id.open_source_software_list)!!.adapter = SimpleAdapter(
            this, rows, android.R.layout.simple_list_item_2,
            arrayOf("name", "licence"), intArrayOf(android.R.id.text1, android.R.id.text2)
        )
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, OpenSourceSoftwareActivity::class.java))
        }
    }
}
