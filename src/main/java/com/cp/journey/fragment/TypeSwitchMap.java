package com.cp.journey.fragment;

import com.cp.journey.model.TrackingKind;

final class TypeSwitchMap {

  /**
   * Maps each TrackingKind ordinal to a fixed case number from 1 to 5, and unlisted types stay 0.
   * Each entry is guarded, so a constant missing at runtime leaves the rest intact.
   */
  static final int[] switch_map = new int[TrackingKind.values().length];
  static {
    try {
      switch_map[TrackingKind.count.ordinal()] = 1;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[TrackingKind.mission.ordinal()] = 2;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[TrackingKind.rating.ordinal()] = 3;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[TrackingKind.unknown.ordinal()] = 4;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[TrackingKind.yesno.ordinal()] = 5;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

  }
}
