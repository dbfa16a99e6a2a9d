/*
 * Builds a grid of action tiles, two per row. menuActionsList defines the rows,
 * MenuActionsBottomSheet draws one Row per pair, and MenuActionItem draws each tile as an icon
 * with a title. Every tile gets the same onItemClick callback, so the caller decides what each
 * tapped action does.
 */
package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSurface
import ru.dravitix.sisdn.ui.main_screen.models.MenuActions

/**
 * Each pair is one row, and a null second leaves a single half-width tile; all three pairs here
 * are full, giving six tiles.
 */
val menuActionsList: List<Pair<MenuActions, MenuActions?>> = listOf(
    Pair(MenuActions.INSULIN, MenuActions.FOOD_INTAKE),
    Pair(MenuActions.ACTIVENESS, MenuActions.MEDICINES),
    Pair(MenuActions.WEIGHT, MenuActions.HBA)
)

/**
 * Draws one rounded tile 100 dp tall, whose width comes from the caller's modifier.
 */
@Composable
fun MenuActionItem(
    modifier: Modifier,
    actions: MenuActions,
    onItemClick: (item: MenuActions) -> Unit
) {
    // The outer 2 dp padding spaces the tiles apart and lies outside the tap area. Clipping before
    // clickable keeps the ripple inside the rounded corners, and the final 8 dp padding only
    // insets the content.
    Box(
        modifier = modifier
            .height(100.dp)
            .padding(2.dp)
            .background(
                color = colorSurface,
                RoundedCornerShape(size = 8.dp)
            )
            .clip(RoundedCornerShape(size = 8.dp))
            .clickable {
                onItemClick(actions)
            }
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The icon is 46 dp in the top-end corner, scaled to fit, and a null content description
        // marks it as decorative.
        Image(
            painter = painterResource(id = actions.imageRes),
            modifier = Modifier
                .align(alignment = Alignment.TopEnd)
                .size(46.dp),
            contentDescription = null,
            alignment = Alignment.TopEnd,
            contentScale = ContentScale.Fit
        )
        // The title is anchored to the bottom-start corner, opposite the icon.
        Column(
            modifier = Modifier.align(alignment = Alignment.BottomStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = actions.titleRes),
                color = colorPrimaryText,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp
            )
        }

    }
}

@Composable
fun MenuActionsBottomSheet(onItemClick: (MenuActions) -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {

        menuActionsList.forEach loop@{
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A lone tile takes half the row so it lines up with the tiles above it, while a
                // full pair splits the row equally through weight(1f).
                val modifier = if (it.second == null) Modifier.fillMaxWidth(0.5f) else Modifier.weight(1f)
                MenuActionItem(modifier = modifier, actions = it.first, onItemClick = onItemClick)
                it.second?.let { secondItem ->
                    MenuActionItem(
                        modifier = Modifier.weight(1f),
                        actions = secondItem,
                        onItemClick = onItemClick
                    )
                }
            }
        }
    }
}
