package com.norrito.taf.scenario;

import com.tvp.model.tafservice.TAFAuditDataSummary;

import java.util.List;
import java.util.stream.Collectors;

public class TAFAbstractScenario {


	/**
	 * Support method, to set warning messages to scenario summary
	 * @param summary
	 * @param warnings
	 * @return
	 */
	public static TAFAuditDataSummary setSummaryWarnings(TAFAuditDataSummary summary, List<String> warnings) {

		// A null list throws here; an empty list stores NO_WARNINGS, otherwise the entries are
		// joined with commas, such as "a,b".
		if(!warnings.isEmpty()){
			summary.setWarnings(warnings.stream().collect(Collectors.joining(",")));
		}else{
			summary.setWarnings(TAFScenarioConstants.NO_WARNINGS);
		}
		return summary; 
	}
}
