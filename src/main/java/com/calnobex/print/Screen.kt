/*
 * Lists the two screens the app can show.
 */
package com.calnobex.print

enum class Screen { Home, Advanced }
