/*
 * Brings the local ADF configuration in line with four values the server sent in the session:
 * start delay, maximum files per session, sending start date and cycle sleep. Each pair is
 * compared, and if any differ all four are overwritten locally and the configuration is saved
 * once. When all match, nothing is written. The chain continues in both cases.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.communication.session.SessionData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.stream.Stream;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por atualizar arquivos de configuração do ADF
 */
public class UpdateAdfConfigFilesTask implements ProcessorTask<FileProcessorTasksStateData> {

	private static final Logger LOGGER = LogManager.getLogger(UpdateAdfConfigFilesTask.class);

	@Override
	public void process(final TaskChain chain, final FileProcessorTasksStateData data) throws AdfBusinessException {
		LOGGER.debug("Verificando atualização de configurações do ADF");

		final AdfConfigurationLoader loader = AdfConfigurationLoader.getInstance();
		final AdfConfigurationData currCfg = loader.getConfigData();
		final SessionData serverCfg = data.getSession().getSessionData();

		// ObjectUtils.equals treats two nulls as equal and a null against a value as different, so
		// a server value that becomes null also counts as a change.
		final Stream<Boolean> stream = Stream.of(
				ObjectUtils.equals(currCfg.getTempoEsperaInicio(), serverCfg.getStartDelaySeconds()),
				ObjectUtils.equals(currCfg.getNumeroMaximoArquivosSessao(), serverCfg.getMaxFilesPerSession()),
				ObjectUtils.equals(currCfg.getDataInicioRemessaNormal(), serverCfg.getSendingStartDate()),
				ObjectUtils.equals(currCfg.getTempoEsperaCiclo(), serverCfg.getCycleSleepSeconds()));

		// Each element is true when its pair matches, so this fires when at least one pair
		// differs; for example, a local cycle sleep of 60 against a server value of 30 yields
		// false and triggers the update.
		if (stream.anyMatch(changed -> !changed)) {
			LOGGER.debug("Novas configurações identificadas no servidor. Atualizando configurações locais");

			// All four values are copied, not just the ones that differ, so the local file ends up
			// holding the server values as a set.
			currCfg.setTempoEsperaInicio(serverCfg.getStartDelaySeconds());
			currCfg.setNumeroMaximoArquivosSessao(serverCfg.getMaxFilesPerSession());
			currCfg.setDataInicioRemessaNormal(serverCfg.getSendingStartDate());
			currCfg.setTempoEsperaCiclo(serverCfg.getCycleSleepSeconds());

			loader.updateConfiguration(currCfg);
		}

		chain.processQueue();
	}
}
