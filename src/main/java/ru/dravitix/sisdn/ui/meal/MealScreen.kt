/*
 * Shows a scrollable form for logging a meal and saves it through a Koin-provided MealScreenModel.
 * The form reads its values from the model and writes every edit straight back to it, so the model
 * holds all form state. The screen also shows a suggested insulin dose when one has been computed,
 * and the user can copy it into the dose field. The form has no local state apart from the list
 * scroll position, which the list and its scrollbar share. The back arrow and the close icon both
 * pop the Voyager navigator, and the confirm button passes that navigator to the model's save
 * call.
 */
package ru.dravitix.sisdn.ui.meal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorOnPrimaryColor
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorTransparent

/**
 * Voyager screen with no constructor state, so each instance builds the same UI from the model it
 * resolves.
 */
internal class MealScreen : Screen {

    @Composable
    override fun Content() {
        // The screen model comes from Koin inside Voyager's screen scope, so the model is tied to
        // this screen's lifetime, not to this composition.
        val model = koinScreenModel<MealScreenModel>()
        // currentOrThrow fails at composition if the screen is shown outside a Navigator, so
        // MealScreen must always be pushed through Voyager navigation.
        val navigator = LocalNavigator.currentOrThrow
        BaseBox(
            model = model,
            modifier = Modifier.fillMaxSize().background(
                color = colorSecondaryBackground,
                shape = RectangleShape
            ),
            propagateMinConstraints = true,
            innerBox = {
                model.run {
                    // Inside model.run, unqualified names such as state, mealDateTime, isChecked
                    // and saveMeal resolve to members of MealScreenModel unless a local shadows
                    // them. The card shows a loading state only while the model's state equals
                    // ScreenState.Initializing.
                    CardLayout(
                        state = state,
                        modifier = Modifier.fillMaxSize(),
                        title = TranslateStrings.I.meal,
                        button = listOf(
                            NavButton(TranslateStrings.I.add) {
                                // The header "add" action calls addMeal on the model directly.
                                // This is a separate entry point from the confirm button at the
                                // bottom, which calls saveMeal.
                                model.addMeal()
                            }
                        ),
                        isLoading = state == ScreenState.Initializing,
                        onBackClick = navigator::pop,
                        actionsElements = {
                            IconButton(
                                imageResource = R.drawable.arrow,
                                modifier = Modifier.rotate(90F),
                                id = "MealScreenClose",
                                action = navigator::pop
                            )
                        }
                    ) {
                        // This local shadows the model's state inside the card body. Everything
                        // below that reads `state` gets the list scroll state, not the screen
                        // state.
                        val state = rememberLazyListState()

                        // Each form section is its own lazy item, so sections that are scrolled
                        // off screen are not composed.
                        LazyColumn(
                            contentPadding = PaddingValues(top = 10.dp),
                            modifier = Modifier.fillMaxSize(),
                            state = state
                        ) {

                            item {
                                // Edits to the date and time are written straight back to the
                                // model's mealDateTime, which is the value this view displays
                                // again on the next recomposition.
                                CustomDateTimeView(
                                    dateTime = mealDateTime,
                                    onDateTimeChange = {
                                        mealDateTime = it
                                    }
                                )
                            }

                            item {
                                // The selector receives the model's meals list, its current type
                                // and the isChecked counter as inputs.
                                MealDateTimeSelector(
                                    isChecked = isChecked,
                                    meals = meals,
                                    currentMealType = currentMealType
                                ) {
                                    // Choosing a meal type stores it and then increments
                                    // isChecked, so the counter goes up by one on every selection,
                                    // even when the same type is chosen again.
                                    currentMealType = it
                                    isChecked++
                                }
                            }

                            item {
                                // breadUnitsValue is updated through `.value`, so the field and
                                // the model share one mutable holder. newGlucoseValue, by
                                // contrast, is reassigned as a whole.
                                DoubleTextField(
                                    value = breadUnitsValue,
                                    onValueChange = {
                                        breadUnitsValue.value = it
                                    },
                                    header = "XE"
                                )
                            }

                            item {
                                // The rounded box gets the secondary background only when both
                                // doseInsulin and currentGlucose are positive, which is the same
                                // condition that shows the suggestion below. Otherwise the box is
                                // transparent and only the dose field is visible.
                                val containerColor =
                                    if (doseInsulin > 0F && currentGlucose > 0F) colorSecondaryBackground else colorTransparent
                                Box(
                                    modifier = Modifier.padding(
                                        start = 10.dp,
                                        end = 10.dp
                                    ).fillMaxWidth().clip(
                                        RoundedCornerShape(
                                            topStart = 32.dp,
                                            topEnd = 32.dp,
                                            bottomEnd = 32.dp,
                                            bottomStart = 32.dp
                                        )
                                    ).background(containerColor)
                                ) {
                                    // The column always contains the dose field. The suggestion
                                    // texts and the copy button are added above it only when the
                                    // condition holds.
                                    Column(
                                        modifier = Modifier.padding(top = 10.dp),
                                        verticalArrangement = Arrangement.spacedBy(10.dp)
                                    ) {
                                        // If either value is zero or negative, the explanation,
                                        // the suggested dose and the copy button are all left out.
                                        if (doseInsulin > 0F && currentGlucose > 0F) {
                                            // `this@run` names the model explicitly. The sentence
                                            // shows the glucose value and bread units the
                                            // calculation used. For example, glucose 7.2 and 3
                                            // units give "<calculationsAreBasedOnData> 7.2 <and> 3
                                            // <xeWas>".
                                            Text(
                                                text = "${TranslateStrings.I.calculationsAreBasedOnData} ${this@run.currentGlucose} ${TranslateStrings.I.and} ${breadUnitsValue.value} ${TranslateStrings.I.xeWas}",
                                                style = MaterialTheme.typography.bodyMedium,
                                                modifier = Modifier.padding(horizontal = 10.dp)
                                            )

                                            Text(
                                                text = buildAnnotatedString {
                                                    // The dose number is wrapped in spaces and given the
                                                    // bodyLarge span style, set apart between the two
                                                    // fixed phrases.
                                                    append(TranslateStrings.I.needToBoost)
                                                    withStyle(MaterialTheme.typography.bodyLarge.toSpanStyle()) {
                                                        append(" $doseInsulin ")
                                                    }
                                                    append(TranslateStrings.I.takeOneDose)
                                                },
                                                style = MaterialTheme.typography.bodyLarge,
                                                modifier = Modifier.padding(horizontal = 10.dp)
                                            )

                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalArrangement = Arrangement.Center,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // Weight 3 inside a centered row with no sibling
                                                // makes the button fill the row's width, minus the
                                                // 10 dp side padding.
                                                RectangleButton(
                                                    text = TranslateStrings.I.useThisData,
                                                    modifier = Modifier.padding(
                                                        start = 10.dp,
                                                        end = 10.dp
                                                    ).weight(3F),
                                                    id = "MealScreen.UseDosageButton"
                                                ) {
                                                    // Copies the suggested dose into the editable field
                                                    // as its string form. After that, the user edits the
                                                    // text and not the computed number.
                                                    doseInsulinValue = doseInsulin.toString()
                                                }
                                            }
                                        }

                                        // Bottom padding is 10 dp when doseInsulinValue holds text
                                        // and 15 dp when it is null or empty. For a null value,
                                        // `null?.isNotEmpty()` yields null, which is not `true`,
                                        // so the 15 dp branch is taken.
                                        IntegerTextField(
                                            modifier = Modifier.padding(5.dp).then(
                                                if (doseInsulinValue?.isNotEmpty() == true) Modifier.padding(
                                                    bottom = 10.dp,
                                                    start = 10.dp,
                                                    end = 10.dp
                                                ) else Modifier.padding(
                                                    bottom = 15.dp,
                                                    start = 10.dp,
                                                    end = 10.dp
                                                )
                                            ),
                                            value = doseInsulinValue,
                                            onValueChange = {
                                                doseInsulinValue = it
                                            },
                                            header = TranslateStrings.I.dosageInTarget,
                                            isEnabled = currentMealId != 2L,
                                            suffix = {
                                                Icon(
                                                    imageResource = R.drawable.syringe,
                                                    tint = colorOnPrimaryColor
                                                )
                                            }
                                        )
                                    }
                                }
                            }

                            item {
                                // The glucose entered after the meal is stored in newGlucoseValue.
                                // This is separate from currentGlucose, which feeds the dose
                                // explanation above.
                                DoubleTextField(
                                    value = newGlucoseValue,
                                    onValueChange = {
                                        newGlucoseValue = it
                                    },
                                    header = TranslateStrings.I.glucoseMmolL
                                )
                            }

                            item {
                                // The free-text comment is written straight to the model's
                                // description on each edit.
                                TextField(
                                    value = description,
                                    onValueChange = {
                                        description = it
                                    },
                                    modifier = Modifier.padding(5.dp),
                                    header = TranslateStrings.I.comment,
                                    footer = TranslateStrings.I.addAdditionalNotes
                                )
                            }

                            item {
                                Row(
                                    modifier = Modifier.fillMaxWidth().padding(10.dp),
                                    horizontalArrangement = Arrangement.Center
                                ) {
                                    // This is the only control in the form that triggers saving.
                                    RectangleButton(
                                        text = TranslateStrings.I.confirm,
                                        modifier = Modifier.weight(3F),
                                        id = "MealScreen.ConfirmButton"
                                    ) {
                                        // The navigator is passed to the model, so any navigation
                                        // after saving is handled in saveMeal rather than here.
                                        saveMeal(navigator)
                                    }
                                }
                            }
                        }

                        // The scrollbar uses the same LazyListState as the list, so its thumb
                        // tracks the list's scroll position. It is aligned to the end edge of the
                        // card body. With minimalHeight at 0 dp, the thumb can shrink freely on
                        // long content. It is transparent until hovered, then takes
                        // colorOnPrimaryColor with a 300 ms transition.
                        VerticalScrollbar(
                            adapter = rememberScrollbarAdapter(scrollState = state),
                            modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
                            style = ScrollbarStyle(
                                minimalHeight = 0.dp,
                                thickness = 8.dp,
                                shape = RoundedCornerShape(2.dp),
                                hoverDurationMillis = 300,
                                unhoverColor = Color.Transparent,
                                hoverColor = colorOnPrimaryColor
                            )
                        )
                    }
                }
            }
        )
    }
}
