/*
 * Menu entries for the main screen, each pairing a title string resource with an icon drawable
 * resource.
 */
package ru.dravitix.sisdn.ui.main_screen.models;

import ru.dravitix.sisdn.R;

public enum MenuActions {
    MEDICINES(R.string.menu_action_medicines, R.drawable.ic_medicine_capsules),
    HBA(R.string.menu_action_hba, R.drawable.ic_speedometer),
    FOOD_INTAKE(R.string.menu_action_food_intake, R.drawable.ic_apple),
    WEIGHT(R.string.menu_action_weight, R.drawable.ic_scale),
    ACTIVENESS(R.string.menu_action_activeness, R.drawable.ic_running_man),
    INSULIN(R.string.menu_action_insulin, R.drawable.ic_springe);

    public final int imageRes;
    public final int titleRes;

    /**
     * Title comes first and image second, so each constant lists its string before its drawable,
     * e.g. WEIGHT uses menu_action_weight and ic_scale.
     */
    private MenuActions(int titleRes, int imageRes) {
        this.titleRes = titleRes;
        this.imageRes = imageRes;
    }
}
