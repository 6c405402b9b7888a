package com.valdelor.core.api;

/** Outcome of a single D&D 5e check, carrying the dice for feedback/logging. */
public record CheckOutcome(CheckResult result, int natural, int total, int dc) {}
