/*
 * Keeps a plain-text log in the app's files directory and hands it to other apps through
 * FileProvider content URIs. init must run first. It stores the build-version supplier, sets the
 * shared logFile field and trims an existing file to its last MAX_LINES lines. log then appends
 * one stamped line per call. The two send methods share a fresh cache copy made by getUriToSend,
 * while shareFile shares the live file, and every public sender reports failure with a toast
 * instead of throwing.
 */
package ru.dravitix.sisdn.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.dravitix.sdk_core.services.message.showToast

object LogsService {
    private const val INTENT_TITLE = "sis_dn лог"
    private const val SEND_LOG_PREFIX = "log_"
    private const val MAX_LINES = 300
    /**
     * Invoked on every log call, so each line carries the version current at that moment; while it
     * is unset the prefix is the text "null".
     */
    private var requireBuildVersion: (() -> String?)? = null

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US)
    private val dateFormatForFile = SimpleDateFormat("dd.MM.yyyy_HH:mm:ss", Locale.US)
    private val dateFormatSubject = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    /**
     * Assigned only by init; log and getUri dereference it with !!, so calling them earlier throws
     * NullPointerException.
     */
    private var logFile: File? = null
    private const val SUBJECT_TEMPLATE = "Отчет о работе мобильного приложения СИСДН "

    private const val MESSENGER_MAX_PACKAGE_NAME = "ru.oneme.app"

    /**
     * Deletes every cache file carrying the send prefix, so after each send at most one copy
     * remains; a null directory or listing skips the work.
     */
    private fun deleteSentLogFiles(context: Context) {
        val cacheDir = context.cacheDir
        cacheDir?.listFiles()?.filter { it.name.startsWith(SEND_LOG_PREFIX) }?.forEach {
            it.delete()
        }
    }
    /**
     * The authority is the package name plus ".provider" and must match a provider the app
     * declares.
     */
    private fun getUri(context: Context): Uri {
        return FileProvider.getUriForFile(context, context.packageName.toString() + ".provider", logFile!!)
    }

    /**
     * additionalInfo goes into the copy's name between the prefix and the second-precision stamp,
     * so an empty value yields a name starting with "log__".
     */
    private fun getUriToSend(context: Context, additionalInfo: String): Uri {
        deleteSentLogFiles(context)
        val fileName = "${SEND_LOG_PREFIX}${additionalInfo}_${dateFormatForFile.format(Date())}.txt"
        // Reads log.txt by path rather than through logFile; copyTo throws when the source is
        // missing, and the callers' catch blocks turn that into a toast.
        val source = File(context.filesDir, "log.txt")
        val target = File(context.cacheDir, fileName)
        source.copyTo(target, overwrite = true)
        val uri  = FileProvider.getUriForFile(context, context.packageName.toString() + ".provider", target)
        return uri
    }

    /**
     * Открывает приложение MAX в Google Play (market/web). Если не удалось —
     * показывает тост с просьбой воспользоваться другим методом.
     */
    private fun openMaxOrStore(context: Context) {
        // Tries the store's market scheme first, then the web page, then gives up with a toast.
        try {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$MESSENGER_MAX_PACKAGE_NAME"))
            context.startActivity(marketIntent)
        } catch (e: android.content.ActivityNotFoundException) {
            try {
                val webIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$MESSENGER_MAX_PACKAGE_NAME")
                )
                context.startActivity(webIntent)
            } catch (ex: Exception) {
                showToast("Не удалось открыть MAX. Пожалуйста воспользуйтесь другим методом")
                ex.printStackTrace()
            }
        }
    }

    fun init(context: Context, requireBuildVersion: () -> String?) {
        this@LogsService.requireBuildVersion = requireBuildVersion
        logFile = File(context.filesDir, "log.txt")
        if (!logFile!!.exists()) {
            logFile!!.createNewFile()
        } else {
            // Trimming happens only here, so the file can exceed MAX_LINES while the process runs;
            // for example 450 lines become the last 300, rewritten with a trailing newline.
            val lines = logFile!!.useLines { it.toList() }
            if (lines.size > MAX_LINES) {
                val trimmed = lines.takeLast(MAX_LINES)
                logFile!!.writeText(trimmed.joinToString("\n") + "\n")
            }
        }
    }

    fun log(message: String) {
        val timestamp = dateFormat.format(Date())
        val buildVersion = requireBuildVersion?.invoke() ?: "null"
        val logMessage = "$buildVersion [$timestamp] $message\n"

        logFile!!.appendText(logMessage)
    }

    /**
     * telephone is placed both in the copy's file name and at the end of the subject.
     */
    fun sendFileByEmail(context: Context, email: String = "support@helpdesk.example", telephone: String = "") {
        try {
            val uri = getUriToSend(context, telephone)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "*/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                putExtra(Intent.EXTRA_SUBJECT, SUBJECT_TEMPLATE + " " + dateFormatSubject.format(Date()) + " " + telephone)
                putExtra(Intent.EXTRA_STREAM, uri)
            }
            // The chooser lets the user pick a target, and the read-grant flag lets that app open
            // the content URI.
            context.startActivity(Intent.createChooser(shareIntent, INTENT_TITLE))
        } catch (e: Exception) {
            showToast("Ошибка отправки файла")
            e.printStackTrace()
        }
    }

    fun sendFileToMax(context: Context, additionalInfo: String = "") {
        try {
            val uri = getUriToSend(context, additionalInfo)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "*/*"
                // Limits delivery to that one package; if it is absent, startActivity throws
                // ActivityNotFoundException, which is caught before the generic handler and leads
                // to the store page.
                setPackage(MESSENGER_MAX_PACKAGE_NAME)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, SUBJECT_TEMPLATE + " " + dateFormatSubject.format(Date()) + " " + additionalInfo)
            }
            context.startActivity(shareIntent)
        } catch (e: android.content.ActivityNotFoundException) {
            openMaxOrStore(context)
        } catch (e: Exception) {
            showToast("Ошибка отправки файла")
            e.printStackTrace()
        }
    }

    /**
     * Shares the live log without copying it, so no cache file is created or cleaned up.
     */
    fun shareFile(context: Context) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                val uri = getUri(context)
                type = "*/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, INTENT_TITLE)
                putExtra(Intent.EXTRA_TEXT, INTENT_TITLE)
            }
            context.startActivity(Intent.createChooser(shareIntent, INTENT_TITLE))
        } catch (e: Exception) {
            showToast("Ошибка отправки файла")
            e.printStackTrace()
        }
    }
}
