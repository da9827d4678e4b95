package com.cp.journey.model;

/**
 * Represents the requirement status of a check app requirements case.
 */
public enum RequirementStatus {
	recommended ("recommended"),
	required ("required"),
	/**
	 * This label contains a space, unlike the constant name, so lookups go through fromLabel
	 * rather than valueOf.
	 */
	not_required ("not required"),
	server_not_found ("server_not_found");
	
	private final String label;
	
	RequirementStatus(final String label) {
		this.label = label;
	}
	
	/**
	 * Returns a {@link RequirementStatus} for the given label.
	 * @param label the returned label from the server
	 * @return the matching status, or <code>null</code> if no match found
	 */
	public static RequirementStatus fromLabel(final String label) {
		// Matching against labels is exact and case-sensitive. Null or unmatched input returns
		// null.
		if (label != null) {
			for (final RequirementStatus status : RequirementStatus.values()) {
				if (label.equals(status.label)) {
					return status;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return this.label;
	}
	
}
