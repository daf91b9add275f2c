/*
 * Collects the server address, user name and password and writes them under the same "UnitVPrefs"
 * keys that PlayerApi reads. The save happens only when all three fields are non-blank after
 * trimming. It then opens MainActivity and finishes, so going back does not return to this form.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.unitv.R

class ChangePlaylistActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_playlist)

        // mesmas chaves que a splash lê
        val fields = mapOf("baseUrl" to R.id.etServerUrl, "username" to R.id.etUsername, "password" to R.id.etPassword)

        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val values = fields.mapValues { findViewById<EditText>(it.value).text.toString().trim() }
            // A field holding only spaces trims to empty and blocks the save, so a partial account
            // is never written.
            if (values.containsValue("")) {
                Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val editor = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
            values.forEach { (key, value) -> editor.putString(key, value) }
            // apply writes to disk later, but the in-memory preferences change at once, so the
            // MainActivity opened next already sees the new account.
            editor.apply()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
