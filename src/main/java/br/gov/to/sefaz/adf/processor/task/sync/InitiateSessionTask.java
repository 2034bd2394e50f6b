/*
 * Opens a WS-ECF session and lets the chain continue only when the server does not demand a
 * password change.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.communication.session.Session;
import br.gov.to.sefaz.adf.communication.session.SessionFactory;
import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tarefa responsável pela criação da sessão com o WS do Sincronizador
 *
 * 
 */
public class InitiateSessionTask implements ProcessorTask<FileProcessorTasksStateData> {

    private static final Logger LOGGER = LogManager.getLogger(InitiateSessionTask.class);

    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        LOGGER.debug("Executando passo de inicio de sessão com o WS-ECF");

        SessionFactory sessionFactory = new SessionFactory();
        Session session = sessionFactory.createSession();
        // Any exception thrown while creating or beginning the session propagates out, and no
        // later task runs.
        session.begin();

        // A null flag counts as false. When a change is demanded, the business message is logged
        // and the session is neither stored nor passed on, so the chain ends here without error.
        if (Boolean.TRUE.equals(session.getSessionData().getChangePassword())) {
            LOGGER.log(LogUtil.BUSINNESS, MessageType.ECFMSG0001.getMessage());
        } else {
            data.setSession(session);
            chain.processQueue();
        }
    }

}
