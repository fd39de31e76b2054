/*
 * Declares an empty internal class with no members or behavior.
 */
package com.calnobex.print.ui.screens

internal class AdvancedSettingsScreenKtExternalSyntheticBackport0
