package com.cp.journey.fragment;

import com.cp.journey.model.AnswerType;

final class TypeSwitchMap {

  /**
   * Maps each AnswerType ordinal to a fixed case number from 1 to 5, and unlisted types stay 0.
   * Each entry is guarded, so a constant missing at runtime leaves the rest intact.
   */
  static final int[] switch_map = new int[AnswerType.values().length];
  static {
    try {
      switch_map[AnswerType.count.ordinal()] = 1;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[AnswerType.mission.ordinal()] = 2;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[AnswerType.rating.ordinal()] = 3;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[AnswerType.unknown.ordinal()] = 4;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

    try {
      switch_map[AnswerType.yesno.ordinal()] = 5;
    } catch (NoSuchFieldError ex) {
      /* empty */
    }

  }
}
