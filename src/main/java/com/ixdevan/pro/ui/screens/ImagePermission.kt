/*
 * Works out which picture-reading permission applies, holds whether the app has it as Compose
 * state, and sets up a system permission prompt. The prompt's answer either opens the picker or
 * raises the pre-explanation dialog. The caller owns both state holders and passes the same ones
 * to both functions, so a grant the launcher records is what later reads of the held-state see.
 */
package com.ixdevan.pro.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/** The permission that reading the user's pictures needs on this Android version. */
internal fun readImagesPermission(): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
    else Manifest.permission.READ_EXTERNAL_STORAGE

/** Whether the app holds the permission, as read when the screen first shows. */
@Composable
internal fun rememberHasPermission(permission: String): MutableState<Boolean> {
    val context = LocalContext.current
    // remember has no keys, so the check runs once each time the screen enters composition; a
    // grant or revocation made outside the launcher shows only after the screen is composed anew.
    return remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
    }
}

/** Asks for the permission: a grant opens the picker, a refusal the pre-explanation dialog. */
@Composable
internal fun rememberPermissionLauncher(
    hasPermission: MutableState<Boolean>,
    showPermissionDialog: MutableState<Boolean>,
    openPicker: () -> Unit
): ManagedActivityResultLauncher<String, Boolean> =
    rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasPermission.value = granted
        if (granted) openPicker() else showPermissionDialog.value = true
    }
