/*
 * Holds fixed Compose UI pieces for the home screen as lambda properties of a singleton object,
 * each built once and returned as the same instance on every read. The header lays out a logo
 * beside a column with the app name above a status line, and the settings icon and empty-printer
 * message are single elements. None takes parameters, so what they show depends only on resources
 * and theme colors.
 */
package com.calnobex.print.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnobex.print.R
import com.calnobex.print.ui.theme.TTRSuccess
import com.calnobex.print.ui.theme.TTRTextPrimary
import com.calnobex.print.ui.theme.TTRTextSecondary

/**
 * Contenus composables statiques de l'écran d'accueil.
 */
@Suppress("ktlint:standard:function-naming")
internal object HomeScreenComposableSingletons {
    /**
     * One shared instance, so every caller gets the same lambda across recompositions.
     */
    internal val headerLambda: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // size(34.dp) comes before padding(end = 10.dp), so the 10 dp gap is taken from inside
            // the 34 dp box, which leaves 24 dp of width for the drawing and spaces it from the
            // text column.
            Image(
                painter = painterResource(R.drawable.ic_print_logo),
                contentDescription = "Logo TTR Print",
                modifier =
                    Modifier
                        .size(34.dp)
                        .padding(end = 10.dp),
            )
            // Stacks the app name above the status row.
            Column {
                Text(
                    text = stringResource(R.string.app_name),
                    color = TTRTextPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Black,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The modifier order matters: size sets a 6 dp box, clip makes it a circle,
                    // and background then paints inside that circle; with background before clip,
                    // the fill would be a square.
                    Box(
                        modifier =
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(TTRSuccess),
                    )
                    // Puts a 4 dp gap between the dot and the status text.
                    Spacer(modifier = Modifier.width(4.dp))
                    // The text and its color are constants, and nothing here reads a value, so
                    // this row looks the same on every composition.
                    Text(
                        text = "Port 8080 • Prêt",
                        color = TTRSuccess,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }

    /**
     * The description reuses the advanced_settings string, the same resource the advanced settings
     * title lambda displays.
     */
    val settingsIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = stringResource(R.string.advanced_settings),
            tint = TTRTextPrimary,
        )
    }

    /**
     * Same 14 dp padding on all sides and secondary color as the advanced settings empty-state
     * message, but with text from the no_printers resource.
     */
    val noPrintersLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.no_printers),
            modifier =
                Modifier.padding(
                    14.dp,
                ),
            color = TTRTextSecondary,
            fontSize = 13.sp,
        )
    }
}
