/*
 * Holds fixed Compose UI pieces for the advanced settings screen as lambda properties of a
 * singleton object. Each property is created once, when the object is first used, and every later
 * read returns that same lambda instance. The title, back arrow, add-printer label and empty-list
 * message take no parameters and read nothing but string resources and theme colors. Callers pass
 * whichever piece they need into a slot, and no call order is required.
 */
package com.calnobex.print.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnobex.print.R
import com.calnobex.print.ui.theme.TTRTextSecondary

/**
 * Contenus composables statiques de l'écran des paramètres avancés.
 */
@Suppress("ktlint:standard:function-naming")
internal object AdvancedSettingsScreenComposableSingletons {
    /**
     * The text comes from a string resource resolved at composition, so it follows the app's
     * current resource configuration.
     */
    internal val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.advanced_settings),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * The content description is a literal, not a resource, so it stays the same whatever the
     * locale.
     */
    val backIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Retour",
            tint = Color.White,
        )
    }

    /**
     * The RowScope receiver means this lambda can only be invoked from a row-scoped content slot,
     * such as a button's content.
     */
    val addPrinterButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "+ Ajouter une Imprimante IP",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * A single padding value applies 14 dp on all four sides of the message.
     */
    val emptyStateLambda: @Composable () -> Unit = {
        Text(
            text = "Aucune imprimante configurée. Cliquez sur le bouton ci-dessus pour ajouter une imprimante réseau.",
            modifier =
                Modifier.padding(
                    14.dp,
                ),
            color = TTRTextSecondary,
            fontSize = 13.sp,
        )
    }
}
